/*
 * Shares a web page to WeChat from the page's JSON. title, url and iconURL are required, while
 * desc and scene are optional. Scene 0 or 1 is passed to WeChatShare.shareWebpage and success is
 * reported at once; any other scene fails with code 2.
 */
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
    public void handle(String pageUrl, Object data, BridgeCallback callback) {
        if(data instanceof JSONObject){
            try{
                String title = ((JSONObject) data).getString("title");
                String url = ((JSONObject) data).getString("url");
                String iconUrl = ((JSONObject) data).getString("iconURL");
                String desc = ((JSONObject)data).has("desc") ? ((JSONObject) data).getString("desc") : null;
                // An absent scene defaults to 0; a non-integer value throws and reports "Params
                // Error.".
                int scene = ((JSONObject)data).has("scene") ? ((JSONObject) data).getInt("scene") : 0;

                if(scene == 0){
                    WeChatShare.getInstance().shareWebpage(context, 0, url, iconUrl, title, desc);
                }else if(scene == 1){
                    WeChatShare.getInstance().shareWebpage(context, 1, url, iconUrl, title, desc);
                }else{
                    callback.fail(2, "scene not supported");
                    return;
                }
                // Reported as soon as the share call returns, not after the share itself
                // completes.
                callback.succeed(null);
            }catch (Exception e){
                callback.fail(2, "Params Error.");
            }
        }
    }
}
