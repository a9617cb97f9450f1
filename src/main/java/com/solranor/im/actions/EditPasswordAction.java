package com.solranor.im.actions;

/**
 * Sets a new password, allowed by a password token or by an SMS verification token.
 */
public class EditPasswordAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.ACCOUNT_MINE_EDIT_PASSWORD;
    }

    public EditPasswordAction setPasswordToken(String passwordToken) {
        putString("password_token", passwordToken);
        return this;
    }

    public EditPasswordAction setToken(String token) {
        putString("token", token);
        return this;
    }

    public EditPasswordAction setNewPassword(String password) {
        putString("newPassword", password);
        return this;
    }
}
