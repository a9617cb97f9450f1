/*
 * Stand-in for AMap location's AMapLocation (com.amap.api:location, not served here; the real SDK places the device
 * by its own service): a fix taken from Android's LocationManager, with an error code (0 = a fix).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;
    private final int errorCode;

    public AMapLocation(Location location) {
        super(location);
        errorCode = LOCATION_SUCCESS;
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /**
     * The city of the fix: the real SDK looks it up by its own service, which isn't here, so none is known.
     */
    public String getCityCode() {
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
