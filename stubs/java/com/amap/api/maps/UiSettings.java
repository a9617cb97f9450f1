/*
 * Stand-in for AMap 3D map's UiSettings (renderer stand-in): the map's controls, kept; nothing is drawn.
 */
package com.amap.api.maps;

public class UiSettings extends com.amap.api.maps2d.UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled;
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
