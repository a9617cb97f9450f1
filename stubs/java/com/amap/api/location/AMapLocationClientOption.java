/*
 * Stand-in for AMap location's AMapLocationClientOption (not served): the stand-in client takes the best fix
 * Android's LocationManager has in any mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /**
     * One fix per start; the stand-in client hands one fix per start either way.
     */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
