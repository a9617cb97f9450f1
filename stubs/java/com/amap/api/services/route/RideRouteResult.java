/*
 * Stand-in for AMap search's RideRouteResult (not served): a riding route search's result; the screens only hand it on.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
