/*
 * Stand-in for AMap location's AMapLocationListener (not served): receives each fix of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
