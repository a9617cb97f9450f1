/*
 * Stand-in for AMap navigation's AMapNavi (com.amap.api:navi-3dmap, not served; a native navigation engine): no
 * engine runs here, so a drive route asked for fails through the listeners
 * (onCalculateRouteFailure) and there is no path.
 */
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int CALCULATE_ERROR = -1;
    private static AMapNavi instance;
    private final List<AMapNaviListener> listeners = new ArrayList<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * The strategy code of the flags (avoid congestion, avoid highway, avoid cost, prioritise highway, multiple
     * routes), one bit each in that order.
     */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway,
                               boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0)
                | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onCalculateRouteFailure(CALCULATE_ERROR);
        }
        return false;
    }

    public AMapNaviPath getNaviPath() {
        return null;
    }
}
