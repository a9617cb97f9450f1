/*
 * Stand-in for AMap search's RouteResult (not served): the routes of one kind found between two points,
 * the frame of BusRouteResult and WalkRouteResult.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteResult<P> {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<P> paths;

    public RouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<P> paths) {
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<P> getPaths() {
        return paths;
    }
}
