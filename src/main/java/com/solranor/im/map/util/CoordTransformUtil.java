package com.solranor.im.map.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Locale;

/**
 * Hands a destination (GCJ-02, the Tencent map's coordinates) to an installed navigation app, converting it to
 * the coordinates that app expects: Google Maps and Amap take GCJ-02 as is, Baidu Maps takes BD-09.
 */
public class CoordTransformUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static void navigateByGoogleMap(Context context, LatLng location) {
        open(context, String.format(Locale.US, "google.navigation:q=%f,%f", location.getLatitude(),
                location.getLongitude()), "com.google.android.apps.maps");
    }

    public static void navigateByBaiduMap(Context context, LatLng location) {
        double[] bd = gcj02ToBd09(location.getLatitude(), location.getLongitude());
        open(context, String.format(Locale.US, "baidumap://map/direction?destination=latlng:%f,%f|name:&mode=driving",
                bd[0], bd[1]), "com.baidu.BaiduMap");
    }

    public static void navigateByAutonaviMap(Context context, LatLng location) {
        open(context, String.format(Locale.US, "androidamap://navi?sourceApplication=%s&lat=%f&lon=%f&dev=0&style=2",
                context.getPackageName(), location.getLatitude(), location.getLongitude()), "com.autonavi.minimap");
    }

    /**
     * GCJ-02 to BD-09: Baidu's offset of the national coordinates.
     */
    static double[] gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
