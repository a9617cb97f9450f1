/*
 * Stand-in for AMap 2D map's MyLocationStyle (renderer stand-in): how the own location would be drawn; kept only.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
