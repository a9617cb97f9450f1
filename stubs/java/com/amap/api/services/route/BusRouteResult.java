/*
 * Stand-in for AMap search's BusRouteResult (not served): the bus routes found between two points.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends RouteResult<BusPath> {
    public BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
        super(startPos, targetPos, paths);
    }
}
