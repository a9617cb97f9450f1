/*
 * Stand-in for AMap 3D map's LatLng (not served; renderer stand-in): a point, the same as the 2D stand-in's.
 */
package com.amap.api.maps.model;

public class LatLng extends com.amap.api.maps2d.model.LatLng {

    public LatLng(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
