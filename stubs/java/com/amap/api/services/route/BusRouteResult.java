/*
 * Stand-in for AMap search's BusRouteResult (not served): the bus routes found between two points.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<BusPath> paths;

    public BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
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

    public List<BusPath> getPaths() {
        return paths;
    }
}
