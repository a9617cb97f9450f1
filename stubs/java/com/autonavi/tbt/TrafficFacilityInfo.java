/*
 * Stand-in for AMap navigation's com.autonavi.tbt.TrafficFacilityInfo (not served): a report of the navigation
 * engine, which does not run here.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
