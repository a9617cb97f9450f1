package com.solranor.im.utils;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.solranor.im.ZugaIM;

/**
 * Location settings of the device.
 */
public class LocationUtils {

    /**
     * Whether location is switched on in the device's settings.
     */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) ZugaIM.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
