/*
 * Shows a single-button message dialog with text from the page, and replies success as soon as the
 * dialog has been asked to show, not when the user closes it.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * show alert
 * data = {
 * "message": "xxxx"
 * }
 */
public class AlertHandler extends BaseBridgeHandler {
    public AlertHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        // Needs an object with a message key; anything else falls through to the param error reply
        // below.
        if (data instanceof JSONObject && ((JSONObject) data).has("message")) {
            try {
                new ConfirmDialogFragment()
                        .setTitle(((JSONObject) data).getString("message"))
                        .setNegativeVisible(false)
                        .setPositiveText(R.string.ok)
                        .showOnTopActivity();
                // Success is sent right after the show call, without waiting for the user to press
                // the button.
                callback.succeed(null);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.fail(BridgeCallback.CODE_ERROR, "param error");
            }

            // The return keeps the fall-through failure below from sending a second reply.
            return;
        }
        callback.fail(BridgeCallback.CODE_ERROR, "param error");
    }
}
