/*
 * Opens a text input screen for the page and returns the entered text. handle stores the callback
 * and starts VerticalInputActivity for result code 10000 on the inherited webFragment, which must
 * be set before handle runs. sendText and cancel complete the stored callback once that screen's
 * result is handled elsewhere.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TextInputHandler extends BaseBridgeHandler
{
    private BridgeCallback callback;

    public TextInputHandler(Context ctx){
        super(ctx);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {

        this.callback = callback;
        // Without a fragment there is nothing to start the input screen for a result from, so the
        // request fails with code 1.
        if(webFragment == null){
            if(callback != null){
                callback.fail(1, "web fragment null");
            }
        }else {
            if(data instanceof JSONObject){
                try{
                    String text = ((JSONObject)data).getString("text");
                    String placeHolder = ((JSONObject)data).getString("placeholder");
                    // All four keys are required; the last argument is true for any line value
                    // other than 1.
                    int maxLength = ((JSONObject)data).getInt("maxLength");
                    int line = ((JSONObject)data).getInt("line");
                    VerticalInputActivity.startForResult(webFragment, 10000, text, placeHolder, 0, maxLength, line != 1);
                }catch (Exception e){
                    e.printStackTrace();
                    if(callback != null){
                        callback.fail(1, "invalid params");
                    }
                }
            }
        }
    }

    public void cancel(){
        if(callback != null){
            callback.cancel();
        }
    }

    public void sendText(String text){
        if(callback != null){
            try {
                // Null and empty text both send {"text": ""}, so the page never receives a null
                // text.
                JSONObject data = TextUtils.isEmpty(text) ? new JSONObject().put("text", "") : new JSONObject().put("text", text);
                callback.succeed(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
