/*
 * Stand-in for AMap navigation's RouteOverLay (not served; renderer stand-in): a drive route drawn on the map;
 * draws nothing, and only keeps whether it is on the map.
 */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private boolean added;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void addToMap() {
        added = true;
    }

    public void removeFromMap() {
        added = false;
    }

    public void zoomToSpan() {
    }

    public void destroy() {
        added = false;
        path = null;
    }
}
