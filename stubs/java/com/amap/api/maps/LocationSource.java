/*
 * Stand-in for AMap 3D map's LocationSource (renderer stand-in): what feeds the map the own location.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
