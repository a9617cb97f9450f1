package com.solranor.im.actions;

/**
 * Checks the password of a mobile (or of the signed-in account when no mobile is given) and
 * answers a password token.
 */
public class PasswordCheckAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_AUTH_PASSWORD_CHECK;
    }

    public PasswordCheckAction setMobile(String mobile) {
        putString("mobile", mobile);
        return this;
    }

    public PasswordCheckAction setCode(int code) {
        putInt("code", code);
        return this;
    }

    public PasswordCheckAction setPassword(String password) {
        putString("password", password);
        return this;
    }
}
