/*
 * Stand-in for AMap location's AMapLocationClient (not served; the real SDK runs its own location service): on
 * startLocation it hands its listener the last fix Android's LocationManager knows (GPS, else network), or a
 * failure (error code 12) when there is none or location isn't allowed.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(lastKnown());
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }

    private AMapLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager == null ? null : manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new AMapLocation(location);
                }
            }
        } catch (SecurityException ignored) {
        }
        return new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION);
    }
}
