/*
 * Stand-in for AMap navigation's NaviLatLng (not served): a point of the navigation engine.
 */
package com.amap.api.navi.model;

public class NaviLatLng {
    public NaviLatLng(double latitude, double longitude) {
    }
}
