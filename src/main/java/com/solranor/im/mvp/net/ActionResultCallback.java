/*
 * Turns a response handler's three outcomes (error text, JSON, empty) into HttpRequestManager
 * dispatches posted to the main thread. Each dispatch is keyed by the group id set through bindId
 * and by this handler's own hashCode, which is the key attach registers the caller's callback
 * under.
 */
package com.solranor.im.mvp.net;

import com.solranor.im.helper.BaseResponseHandler;

import org.json.JSONObject;

class ActionResultCallback extends BaseResponseHandler {

    final HttpRequestManager manager;

    ActionResultCallback(final HttpRequestManager manager) {
        super();
        this.manager = manager;
    }

    private int taskId;

    /**
     * Stores the group id on the given instance and returns that same instance.
     */
    static BaseResponseHandler bindId(ActionResultCallback callback, int actionId) {
        return callback.withTaskId(actionId);
    }

    private BaseResponseHandler withTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    @Override
    protected void onError(String text) {
        manager.dispatchMessage(taskId, hashCode(), text, true);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        manager.dispatchJson(taskId, hashCode(), json, true);
    }

    @Override
    public void onEmpty() {
        manager.dispatchError(new RuntimeException("unkown"), taskId, hashCode(), true);
    }
}
