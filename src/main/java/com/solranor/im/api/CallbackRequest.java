package com.solranor.im.api;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

/**
 * The older screens' requests: with a callback a request goes through HttpRequestManager, which
 * prepares it and sends it again.
 */
public abstract class CallbackRequest<T extends CallbackRequest<T>> extends ApiRequest {
    private JsonCallback callback;

    @SuppressWarnings("unchecked")
    public T setCallback(JsonCallback callback) {
        this.callback = callback;
        return (T) this;
    }

    @Override
    public void send() {
        if (request == null && callback != null) {
            HttpRequestManager.getInstance().attachToCallback(this, callback);
        } else {
            super.send();
        }
    }
}
