package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.helper.WeChatShare;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONObject;

public class ShareHandler extends BaseBridgeHandler
{
    public ShareHandler(Context ctx){
        super(ctx);
    }

    @Override
    public void handle(String data, Object obj, BridgeCallback callback) {
        if(obj instanceof JSONObject){
            try{
                String title = ((JSONObject) obj).getString("title");
                String url = ((JSONObject) obj).getString("url");
                String iconUrl = ((JSONObject) obj).getString("iconURL");
                String desc = ((JSONObject)obj).has("desc") ? ((JSONObject) obj).getString("desc") : null;
                int scene = ((JSONObject)obj).has("scene") ? ((JSONObject) obj).getInt("scene") : 0;

                if(scene == 0){
                    WeChatShare.getInstance().shareWebpage(context, 0, url, iconUrl, title, desc);
                }else if(scene == 1){
                    WeChatShare.getInstance().shareWebpage(context, 1, url, iconUrl, title, desc);
                }else{
                    callback.fail(2, "scene not supported");
                    return;
                }
                callback.succeed(null);
            }catch (Exception e){
                callback.fail(2, "Params Error.");
            }
        }
    }
}
