/*
 * Answers a page's location request with either the device's current position or a point picked on
 * a map screen. handle stores the callback, then, for type 0, shows a progress dialog and asks the
 * location helper for a fix, which onLocation turns into a reply. For type 1 it opens the map
 * activity with the given coordinates through the web fragment. The map result arrives later
 * through onLocationPicked or cancelLocation, which answer whichever callback the last handle call
 * stored.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.LocationHelper;
import com.solranor.im.map.TMapActivity;
import com.solranor.jsbridge.BridgeCallback;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地址信息
 * data = {
 * "type": 0/1,                // 0: 当前位置, 1: 打开地图页面
 * "latitude": "xxx",          // type 为 1 时
 * "longitude": "xxx"          // type 为 1 时
 * }
 */
public class LocationHandler extends BaseBridgeHandler {
    /**
     * Callback of the most recent request; a new request replaces it, so an earlier unanswered one
     * can no longer be reached.
     */
    private BridgeCallback callback;
    /**
     * Created on first use and reused across requests.
     */
    private ProgressTextDialog loadingDialog;

    public LocationHandler(Context context) {
        super(context);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns Unit because it is passed as a Kotlin function; a null fix dismisses the dialog and
     * is reported as a cancel.
     */
    private Unit onLocation(Location location) {
        dismissLoading();
        if (location == null) {
            if (callback != null) {
                callback.fail(BridgeCallback.CODE_CANCEL, "location null");
            }
            return Unit.INSTANCE;
        }
        sendLocation(location.getLatitude(), location.getLongitude());
        return Unit.INSTANCE;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressTextDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * Both coordinates are sent as JSON numbers under latitude and longitude; nothing is sent when
     * no callback is stored.
     */
    private void sendLocation(double latitude, double longitude) {
        if (callback != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("latitude", latitude);
                object.put("longitude", longitude);
                callback.succeed(object);
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
    }

    @Override
    public void handle(final String url, Object data, BridgeCallback callback) {
        this.callback = callback;
        if (data instanceof JSONObject) {
            try {
                // getInt throws for a missing or non-numeric type, which the catch reports as
                // params error.
                int type = ((JSONObject) data).getInt("type");
                if (type == 0) {
                    showLoading();
                    LocationHelper.instance.requestLocationCallback(true, true, this::onLocation);
                } else if (type == 1) {
                    if (webFragment == null) {
                        if (callback != null) {
                            callback.fail(BridgeCallback.CODE_CANCEL, "web fragment null");
                        }
                        return;
                    }

                    // Missing or non-numeric coordinates throw before the map opens, and are
                    // reported as params error.
                    double latitude = ((JSONObject) data).getDouble("latitude");
                    double longitude = ((JSONObject) data).getDouble("longitude");

                    Intent intent = new Intent();

                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);

                    intent.setClass(context, TMapActivity.class);

                    // Started from the fragment, so the result is delivered to the fragment, with
                    // request code 10003.
                    webFragment.startActivityForResult(intent, 10003);
                } else {
                    // Any other type is rejected; for example, type 2 fails with CODE_ERROR.
                    callback.fail(BridgeCallback.CODE_ERROR, "should be 0 or 1");
                }
            } catch (Exception e) {
                callback.fail(BridgeCallback.CODE_ERROR, "params error");
            }
        } else {
            callback.fail(BridgeCallback.CODE_ERROR, "params error");
        }
    }

    /**
     * Answers the stored callback with a cancel; without a stored callback it does nothing.
     */
    public void cancelLocation() {
        if (callback != null) {
            callback.cancel();
        }
    }

    public void onLocationPicked(LatLng latLng) {
        // Replies to the stored callback with the picked point, in the same shape as a
        // current-position reply.
        sendLocation(latLng.getLatitude(), latLng.getLongitude());
    }
}
