/*
 * Stand-in for AMap search's WalkPath (not served): one walking route; the screens only hand it on.
 */
package com.amap.api.services.route;

public class WalkPath {
}
