/*
 * Stand-in for AMap 3D map's BitmapDescriptor (renderer stand-in): the drawable resource or bitmap an icon is
 * drawn from.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
