/*
 * Stand-in for AMap 2D map's LocationSource (renderer stand-in): what feeds the map the own location.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
