/*
 * Builds the JSON reply envelopes a handler sends back to the page and passes each one to the
 * abstract callback. cancel sends code 1, fail wraps an error code and description, and succeed
 * sends code 0 with optional data.
 */
package com.solranor.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BridgeCallback implements JBWebView.MessageCallback {
    public static final int CODE_CANCEL = 1;
    public static final int CODE_ERROR = 2;
    public static final int CODE_OK = 3;
    public static final int CODE_RESERVED_4 = 4;
    public static final int CODE_RESERVED_5 = 5;

    public void cancel() {
        try {
            JSONObject data = new JSONObject()
                    .put("code", CODE_CANCEL);
            callback(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, fail(2, "param error") sends {"code":2,"error":{"code":2,"description":"param
     * error"}}.
     */
    public void fail(int errorCode, String message) {
        try {
            JSONObject data = new JSONObject()
                    .put("code", CODE_ERROR)
                    .put("error", new JSONObject().put("code", errorCode).put("description", message));
            callback(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void succeed(JSONObject result) {
        try {
            JSONObject data = new JSONObject()
                    .put("code", 0);
            // A null result leaves the data key out entirely, giving {"code":0}.
            if (result != null) {
                data.put("data", result);
            }
            callback(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
