/*
 * Stand-in for AMap navigation's AMapNaviListener (not served): what the navigation engine tells its listeners.
 */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onTrafficStatusUpdate();

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void onGetNavigationText(String text);

    void onEndEmulatorNavi();

    void onArriveDestination();

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onArrivedWayPoint(int index);

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdate(NaviInfo info);

    void onNaviInfoUpdated(AMapNaviInfo info);

    void updateCameraInfo(AMapNaviCameraInfo[] infos);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

    void showCross(AMapNaviCross cross);

    void hideCross();

    void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended);

    void hideLaneInfo();

    void notifyParallelRoad(int type);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void OnUpdateTrafficFacility(TrafficFacilityInfo info);

    void updateAimlessModeStatistics(AimLessModeStat stat);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

    void onPlayRing(int type);
}
