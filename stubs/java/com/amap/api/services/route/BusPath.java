/*
 * Stand-in for AMap search's BusPath (not served): one bus route; the screens only hand it on.
 */
package com.amap.api.services.route;

public class BusPath {
}
