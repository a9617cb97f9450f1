/*
 * Stand-in for the Tencent map SDK's Marker (not served): a marker on the map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private LatLng position;
    private float zIndex;

    public Marker(MarkerOptions options) {
        position = options.position;
    }


    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
