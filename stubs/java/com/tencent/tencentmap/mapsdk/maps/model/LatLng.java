// A stand-in for the Tencent map SDK's LatLng (the map SDK can't run here): a point on the map, as
// the web view's location bridge hands it on.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
