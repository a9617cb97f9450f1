/*
 * Stand-in for AMap search's AMapException (com.amap.api:search, not served; a web service): its result codes.
 * The stand-in searches answer CODE_AMAP_SERVICE_UNAVAILABLE, as no search service is reachable here.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_SERVICE_UNAVAILABLE = 1802;
}
