/*
 * Stand-in for the Tencent map SDK's BitmapDescriptor (not served): a marker's image, by resource.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
