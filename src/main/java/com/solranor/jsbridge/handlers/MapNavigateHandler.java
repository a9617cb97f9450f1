/*
 * Opens the in-app navigation screen for a point sent by the page: the JSON object's "latitude"
 * and "longitude" doubles go into intent extras, and success is reported right after the activity
 * starts.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;

import com.solranor.im.map.TRoadNavigateActivity;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONObject;

public class MapNavigateHandler extends BaseBridgeHandler
{
    public MapNavigateHandler(Context ctx){
        super(ctx);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        if(data instanceof JSONObject){

            try {
                // getDouble throws for a missing or non-numeric key, which lands in the catch and
                // reports code 2 before any activity is started.
                double latitude = ((JSONObject)data).getDouble("latitude");
                double longitude = ((JSONObject)data).getDouble("longitude");

                Intent intent = new Intent();
                intent.setClass(context, TRoadNavigateActivity.class);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);

                context.startActivity(intent);

                callback.succeed(null);
            } catch (Exception e) {
                e.printStackTrace();

                callback.fail(2, "params error");
            }
        }
    }
}
