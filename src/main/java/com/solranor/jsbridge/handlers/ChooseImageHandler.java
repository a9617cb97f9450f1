/*
 * Lets a page pick images through the web fragment's media picker and returns the chosen local
 * ids. handle stores the callback and opens the picker, and the result arrives later when
 * onImagesChosen, onImageChosen or cancel is called. Each of these answers the most recently
 * stored callback. A missing web fragment or a bad count fails at once.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImageHandler extends BaseBridgeHandler {
    /**
     * Shared by handle and the later result methods; each handle call replaces it.
     */
    private BridgeCallback callback;
    public ChooseImageHandler(Context context) {
        super(context);
    }

    private void chooseImages(int count, boolean isCircle) {
        // Marks the pick as coming from a page before the picker opens.
        webFragment.setPickForWeb(true);
        webFragment.openMediaPicker(count, false, true, isCircle? 1:0, isCircle? 1:0);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        this.callback = callback;
        if (webFragment == null) {
            if (callback != null) {
                callback.fail(BridgeCallback.CODE_CANCEL, "web fragment null");
            }
            return;
        }
        // Data that is not an object opens nothing and sends no reply.
        if (data instanceof JSONObject) {
            try {
                int count = ((JSONObject) data).getInt("count");
                boolean isCircle = false;
                // crop is read only for a single image; with count 2, for example, it is ignored
                // and isCircle stays false.
                if (count == 1 && ((JSONObject) data).has("crop")) {
                    isCircle = ((JSONObject) data).getBoolean("crop");
                }
                chooseImages(count, isCircle);
            } catch (JSONException e) {
                if (callback != null) {
                    // A missing or non-numeric count is reported as a cancel carrying the JSON
                    // error text.
                    callback.fail(BridgeCallback.CODE_CANCEL, e.getMessage());
                }
            }
        }
    }

    public void cancel() {
        if (callback != null) {
            callback.cancel();
        }
    }

    public void onImagesChosen(JSONArray localIds) {
        if (callback != null) {
            try {
                JSONObject object = new JSONObject().put("localIds", localIds);
                callback.succeed(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one id in a one-element array so the reply has the same shape as onImagesChosen:
     * {"localIds":[id]}.
     */
    public void onImageChosen(String localId) {
        if (callback != null) {
            JSONArray array = new JSONArray().put(localId);
            try {
                JSONObject object = new JSONObject().put("localIds", array);
                callback.succeed(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
