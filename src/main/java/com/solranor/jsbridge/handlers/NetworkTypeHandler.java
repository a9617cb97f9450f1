/*
 * Reports the device's connection kind to the page as {"networkType": value}; the request data is
 * ignored.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.helper.NetworkStatus;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTypeHandler extends BaseBridgeHandler
{
    public NetworkTypeHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {

        int type = NetworkStatus.checkNetworkType(context);
        String value;
        // 1 maps to "WIFI", 3 to "NO", and every other value from checkNetworkType, including
        // unknown ones, to "WWAN".
        switch (type){
            case 1:
                value = "WIFI";
                break;
            case 3:
                value = "NO";
                break;
            default:
                value = "WWAN";
                break;
        }

        try {
            callback.succeed(new JSONObject().put("networkType", value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
