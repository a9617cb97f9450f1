package com.solranor.im.map.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

/**
 * A bus route of the older AMap navigation screen on the map: markers at its start and its end.
 */
public class BusRouteOverlay extends MarkerOptionsFactory {

    public BusRouteOverlay(AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(map, start, end);
    }
}
