/*
 * Shows a confirm dialog with a message and button texts supplied by the page, and answers the
 * page according to the dialog's result.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONObject;

/**
 * data {
 *             message: '应用确认',
 *             confirm: '确定',
 *             deny: '取消'
 *             }
 */
public class ConfirmHandler extends BaseBridgeHandler {
    public ConfirmHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        // 这里生成box提示框
        try {
            // Data that is not an object shows nothing and sends no reply.
            if (data instanceof JSONObject) {
                // All three keys are required; a missing one throws and is reported as params
                // error before any dialog is shown.
                String message = ((JSONObject) data).getString("message");
                String confirm = ((JSONObject) data).getString("confirm");
                String deny = ((JSONObject) data).getString("deny");
                new ConfirmDialogFragment()
                        .setTitle(message)
                        .setPositiveText(confirm)
                        .setNegativeText(deny)
                        .setResultListener(which -> {
                            // A result of 0 replies success and 1 replies cancel; any other value
                            // sends nothing.
                            if (which == 0) {
                                callback.succeed(null);
                            } else if (which == 1) {
                                callback.cancel();
                            }
                        })
                        .showOnTopActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.fail(BridgeCallback.CODE_ERROR, "params error");
        }
    }
}
