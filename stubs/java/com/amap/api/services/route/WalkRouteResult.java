/*
 * Stand-in for AMap search's WalkRouteResult (not served): the walking routes found between two points.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult extends RouteResult<WalkPath> {
    public WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths) {
        super(startPos, targetPos, paths);
    }
}
