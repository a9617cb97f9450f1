package com.solranor.im.map.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * A walking route of the older AMap navigation screen on the map: markers at its start and its end.
 */
public class WalkRouteOverlay extends MarkerOptionsFactory {

    public WalkRouteOverlay(AMap map, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
    }
}
