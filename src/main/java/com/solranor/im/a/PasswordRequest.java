package com.solranor.im.a;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * Sets a new password for a mobile with the SMS code it got.
 */
public class PasswordRequest extends ApiRequest {
    private JsonCallback callback;

    @Override
    public String getPath() {
        return "/account/mine/edit_password";
    }

    public PasswordRequest setMobile(String value) {
        putString("mobile", value);
        return this;
    }

    public PasswordRequest setCountryCode(String value) {
        putString("code", value);
        return this;
    }

    public PasswordRequest setPassword(String value) {
        putString("newPassword", value);
        return this;
    }

    public PasswordRequest setVerificationCode(String value) {
        putString("verificationCode", value);
        return this;
    }

    public PasswordRequest setCallback(JsonCallback callback) {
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
