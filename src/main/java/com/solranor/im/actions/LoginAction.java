package com.solranor.im.actions;

/**
 * Signs in with the token of a passed check: a verification code token or a password token.
 */
public class LoginAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_AUTH_LOGIN;
    }

    public LoginAction setVerificationCodeToken(String token) {
        putString("verification_code_token", token);
        return this;
    }

    public LoginAction setPasswordToken(String token) {
        putString("password_token", token);
        return this;
    }
}
