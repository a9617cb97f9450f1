/*
 * Stand-in for AMap 3D map's MyLocationStyle (renderer stand-in): how the own location would be drawn and whether
 * the camera follows it; kept only.
 */
package com.amap.api.maps.model;

public class MyLocationStyle extends com.amap.api.maps2d.model.MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
