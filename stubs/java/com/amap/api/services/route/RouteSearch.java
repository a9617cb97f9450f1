/*
 * Stand-in for AMap search's RouteSearch (not served; the real one asks AMap's web service for routes). No route
 * service is reachable here: every search answers no route with CODE_AMAP_SERVICE_UNAVAILABLE.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

/**
 * Keeps only the listener: the context is ignored, queries are stored but never read, and the
 * drive and ride callbacks are never called.
 */
public class RouteSearch {
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int resultCode);

        void onDriveRouteSearched(DriveRouteResult result, int resultCode);

        void onWalkRouteSearched(WalkRouteResult result, int resultCode);

        void onRideRouteSearched(RideRouteResult result, int resultCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers synchronously on the calling thread, unlike the real search; the bus search below
     * does the same.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        if (listener != null) {
            listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        if (listener != null) {
            listener.onBusRouteSearched(null, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
        }
    }
}
