/*
 * Converts the page's list of share-menu keys into numeric item ids and passes them to a listener.
 * Each string in "items" first maps to a key index 0 to 5, or -1 when unknown. A second pass maps
 * those indexes to the ids given to onMenuItems, keeping the input's order and length. Unlike the
 * other handlers it implements JBWebView.BridgeHandler directly and needs no Context. The callback
 * is used only for failure; success is not reported.
 */
package com.solranor.jsbridge.handlers;

import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.JBWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMenuHandler implements JBWebView.BridgeHandler
{
    public interface ShareMenuListener{
        void onMenuItems(int... items);

        void onCancel2();
    }

    /**
     * May be null, in which case the parsed items are dropped without any reply.
     */
    private ShareMenuListener activity;

    public ShareMenuHandler(ShareMenuListener listener){
        this.activity = listener;
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        if(data instanceof JSONObject){
            try {
                JSONArray array = ((JSONObject)data).getJSONArray("items");

                int[] values = new int[array.length()];
                for(int i = 0; i < array.length(); i ++){
                    String item = array.getString(i);
                    // Unknown keys map to -1 here and end up as 0 after the second pass.
                    switch (item){
                        case "menu.share.chat":
                            values[i] = 0;
                            break;
                        case "menu.share.moment":
                            values[i] = 1;
                            break;
                        case "menu.favorite":
                            values[i] = 2;
                            break;
                        case "menu.openWithSafari":
                            values[i] = 3;
                            break;
                        case "menu.share.email":
                            values[i] = 4;
                            break;
                        case "menu.copyUrl":
                            values[i] = 5;
                            break;
                        default:
                            values[i] = -1;
                            break;
                    }
                }

                // translate menu keys into the ids of the share panel items
                for(int i = 0; i < values.length; i ++){
                    // Example: ["menu.copyUrl","menu.share.chat","x"] becomes [5,0,-1] after the
                    // first pass and [2,11,0] after this one.
                    switch (values[i]){
                        case 0:
                            values[i] = 11;
                            break;
                        case 1:
                            values[i] = 1;
                            break;
                        case 2:
                            values[i] = 8;
                            break;
                        case 3:
                            values[i] = 3;
                            break;
                        case 4:
                            values[i] = 5;
                            break;
                        case 5:
                            values[i] = 2;
                            break;
                        default:
                            values[i] = 0;
                            break;
                    }
                }

                if(activity != null){
                    activity.onMenuItems(values);
                }
            } catch (Exception e) {
                // A missing or non-array "items" reports code 2.
                callback.fail(2, "params error.");
            }
        }
    }
}
