package com.solranor.im.api;

/**
 * Changes the signed-in account's password, proved by the old one.
 */
public class ChangePasswordRequest extends CallbackRequest<ChangePasswordRequest> {
    @Override
    public String getPath() {
        return "/account/mine/edit_password";
    }

    public ChangePasswordRequest setOldPassword(String value) {
        putString("oldPassword", value);
        return this;
    }

    public ChangePasswordRequest setNewPassword(String value) {
        putString("newPassword", value);
        return this;
    }
}
