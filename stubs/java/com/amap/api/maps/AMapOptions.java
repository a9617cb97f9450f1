/*
 * Stand-in for AMap 3D map's AMapOptions (renderer stand-in): where the map's logo sits.
 */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
