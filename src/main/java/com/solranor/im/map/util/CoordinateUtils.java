package com.solranor.im.map.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Turns the AMap search service's points into the map's and back (both GCJ-02: the numbers stay).
 */
public class CoordinateUtils {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return convertToLatLng(point);
    }

    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
