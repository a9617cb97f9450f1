/*
 * Stand-in for AMap navigation's AMapNaviCameraInfo (not served): a report of the navigation engine, which does not run here.
 */
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
