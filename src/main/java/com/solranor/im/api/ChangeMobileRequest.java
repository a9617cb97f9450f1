package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * Moves the signed-in account to a new mobile, proved by its password and the SMS code the new mobile got.
 */
public class ChangeMobileRequest extends ApiRequest {
    private JsonCallback callback;

    @Override
    public String getPath() {
        return "/account/mine/edit_mobile";
    }

    public ChangeMobileRequest setPassword(String value) {
        putString("password", value);
        return this;
    }

    public ChangeMobileRequest setPhone(String value) {
        putString("mobile", value);
        return this;
    }

    public ChangeMobileRequest setVerificationCode(String value) {
        putString("verificationCode", value);
        return this;
    }

    public ChangeMobileRequest setCountryCode(String value) {
        putString("code", value);
        return this;
    }

    public ChangeMobileRequest setCallback(JsonCallback callback) {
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
