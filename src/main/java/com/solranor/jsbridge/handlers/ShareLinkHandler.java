/*
 * Shares a link inside the app. When the context is a BaseTitleBarActivity hosting a
 * ShareFragment, scene 0 opens the forward screen and scene 1 the moment composer. Both are
 * started for a result on that fragment with request code 10004. The callback is kept so other
 * code can finish the request later through succeed or cancel. If the activity type, the fragment
 * or JSON data is missing, the request gets no reply.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.fragments.ShareFragment;
import com.solranor.im.parser.LinkParser;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONObject;

public class ShareLinkHandler extends BaseBridgeHandler
{
    private BridgeCallback callback;

    public ShareLinkHandler(Context ctx){
        super(ctx);
    }

    @Override
    public void handle(String pageUrl, Object data, BridgeCallback callback) {

        this.callback = callback;
        if(context instanceof BaseTitleBarActivity){
            // The fragment is looked up by its class name used as the tag.
            ShareFragment fragment = (ShareFragment)((BaseTitleBarActivity) context).getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
            if(fragment != null){
                if(data instanceof JSONObject){
                    try{
                        String title = ((JSONObject) data).getString("title");
                        String url = ((JSONObject) data).getString("url");
                        String iconUrl = ((JSONObject) data).getString("iconURL");
                        String desc = ((JSONObject)data).has("desc") ? ((JSONObject) data).getString("desc") : null;
                        // Same keys as the WeChat share: title, url and iconURL are required, desc
                        // becomes null and scene 0 when absent.
                        int scene = ((JSONObject)data).has("scene") ? ((JSONObject) data).getInt("scene") : 0;

                        LinkParser parser = new LinkParser(url, iconUrl, title, desc);

                        if(scene == 0){
                            ForwardActivity.forward(fragment, parser, 10004);
                        }else if(scene == 1){
                            ComposeMomentActivity.publish(fragment, parser, 10004, false);
                        }else{
                            callback.fail(2, "scene not supported");
                        }
                    }catch (Exception e){
                        callback.fail(2, "Params Error.");
                    }
                }
            }
        }
    }

    /**
     * Completes the stored callback; does nothing before any handle call.
     */
    public void cancel(){
        if(callback != null){
            callback.cancel();
        }
    }

    public void succeed(){
        if(callback != null){
            callback.succeed(null);
        }
    }
}
