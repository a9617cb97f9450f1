package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * Asks whether the signed-in account may change its mobile now.
 */
public class MobileRelevantRequest extends ApiRequest {
    private JsonCallback callback;

    @Override
    public String getPath() {
        return "/account/mine/edit_mobile_check";
    }

    public MobileRelevantRequest setCallback(JsonCallback callback) {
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
