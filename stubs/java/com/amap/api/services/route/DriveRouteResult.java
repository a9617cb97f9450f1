/*
 * Stand-in for AMap search's DriveRouteResult (not served): a driving route search's result; the screens only hand it on.
 */
package com.amap.api.services.route;

public class DriveRouteResult {
}
