/*
 * Stand-in for AMap 2D map's LatLng (com.amap.api:map2d: served, but a tile-downloading renderer): a
 * point.
 */
package com.amap.api.maps2d.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
