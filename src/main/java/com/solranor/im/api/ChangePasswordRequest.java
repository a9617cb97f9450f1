package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * Changes the signed-in account's password, proved by the old one.
 */
public class ChangePasswordRequest extends ApiRequest {
    private JsonCallback callback;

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

    public ChangePasswordRequest setCallback(JsonCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * With a callback the request goes through HttpRequestManager, which prepares it and sends it
     * again.
     */
    @Override
    public void send() {
        if (request == null && callback != null) {
            HttpRequestManager.getInstance().attachToCallback(this, callback);
        } else {
            super.send();
        }
    }
}
