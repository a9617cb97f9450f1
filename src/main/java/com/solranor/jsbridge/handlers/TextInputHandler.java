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
    public void handle(String data, Object obj, BridgeCallback callback) {

        this.callback = callback;
        if(webFragment == null){
            if(callback != null){
                callback.fail(1, "web fragment null");
            }
        }else {
            if(obj instanceof JSONObject){
                try{
                    String text = ((JSONObject)obj).getString("text");
                    String placeHolder = ((JSONObject)obj).getString("placeholder");
                    int maxLength = ((JSONObject)obj).getInt("maxLength");
                    int line = ((JSONObject)obj).getInt("line");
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
                JSONObject data = TextUtils.isEmpty(text) ? new JSONObject().put("text", "") : new JSONObject().put("text", text);
                callback.succeed(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
