/*
 * Computes the distance in meters between two latitude/longitude points; Location.distanceBetween
 * writes it into the single slot of the results array.
 */
package com.solranor.im.utils;

import android.location.Location;

public class GeoUtils {
    public static float distanceMeters(float lat0, float lng0, float lat1, float lng1) {
        float[] results = new float[1];
        Location.distanceBetween(lat0, lng0, lat1, lng1, results);
        return results[0];
    }
}
