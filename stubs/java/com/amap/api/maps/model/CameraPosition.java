/*
 * Stand-in for AMap 3D map's CameraPosition (renderer stand-in): where the camera looks, how close, its tilt and
 * bearing; a 2D camera position too.
 */
package com.amap.api.maps.model;

public class CameraPosition extends com.amap.api.maps2d.model.CameraPosition {
    public final LatLng target;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        super(target, zoom);
        this.target = target;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
