/*
 * Stand-in for AMap 2D map's UiSettings (renderer stand-in): the map's controls; nothing is drawn.
 */
package com.amap.api.maps2d;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
