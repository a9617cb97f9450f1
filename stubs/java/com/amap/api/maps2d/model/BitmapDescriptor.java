/*
 * Stand-in for AMap 2D map's BitmapDescriptor (renderer stand-in): the drawable resource an icon is drawn from.
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
