/*
 * Stand-in for AMap 2D map's CameraPosition (renderer stand-in): where the camera looks and how close.
 */
package com.amap.api.maps2d.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
