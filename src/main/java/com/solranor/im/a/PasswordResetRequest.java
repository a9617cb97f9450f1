package com.solranor.im.a;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * Asks for the SMS code that allows a new password (verification code type 2).
 */
public class PasswordResetRequest extends ApiRequest {
    private JsonCallback callback;

    public PasswordResetRequest() {
        putInt("type", 2);
    }

    @Override
    public String getPath() {
        return "/account/auth/verification_code_send";
    }

    public PasswordResetRequest setCountryCode(String value) {
        putString("code", value);
        return this;
    }

    public PasswordResetRequest setMobile(String value) {
        putString("mobile", value);
        return this;
    }

    public PasswordResetRequest setCallback(JsonCallback callback) {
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

    public void execute() {
        send();
    }
}
