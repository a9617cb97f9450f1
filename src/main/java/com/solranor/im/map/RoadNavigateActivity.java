/*
 * Shows a destination on an AMap map, draws a walking, bus or driving route to it from the user's
 * location, and can hand the destination to an installed third-party map app. Open packs latitude,
 * longitude and zoom into a bundle, and onCreate reads them back into destination and zoomLevel.
 * Button taps go through onClick to planRoute. planRoute clears any drawn route, then starts an
 * async RouteSearch query for walking or bus, or an AMapNavi calculation for driving. The results
 * come back through the listener callbacks, which store the drawn route in one of the three
 * overlay fields. clearRoutes and onBackPressed treat those fields as the record of whether a
 * route is on screen, while map, mapView, myLocationPoint and cityCode are inherited from
 * MapActivity.
 */
package com.solranor.im.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.solranor.im.utils.DensityUtils;
import com.solranor.horizontalrefreshlayout.GridAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.map.overlay.BusRouteOverlay;
import com.solranor.im.map.overlay.MarkerOptionsFactory;
import com.solranor.im.map.overlay.WalkRouteOverlay;
import com.solranor.im.map.util.CoordinateUtils;
import com.solranor.im.map.util.MapToast;
import com.solranor.im.map.util.CoordTransformUtil;
import com.solranor.im.parser.LocationParser;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class RoadNavigateActivity extends MapActivity implements View.OnClickListener,
        AMapNaviListener, RouteSearch.OnRouteSearchListener, OnItemClickListener {

    /**
     * Tags for the entries in the external-app chooser, which onItemClick maps back to the
     * matching hand-off call. They are compared only with one another, never with the route type
     * codes below, so the shared values do not clash.
     */
    private static final int BAIDU_MAP_ID = 1;
    private static final int GOOGLE_MAP_ID = 2;
    private static final int AMAP_ID = 3;
    /**
     * Route type codes passed to planRoute; any other value makes planRoute return false without
     * clearing anything.
     */
    private static final int ROUTE_TYPE_BUS = 1;
    private static final int ROUTE_TYPE_DRIVE = 2;
    private static final int ROUTE_TYPE_WALK = 3;
    /**
     * Default zoom, used by showDestinationMarker unless the launching bundle carries
     * "zoom_level".
     */
    private float zoomLevel = 15.0F;
    /**
     * Set by the first onCameraChangeFinish so the destination marker and camera move happen once;
     * later camera changes add no more markers.
     */
    private boolean hasCentered;

    private RouteOverLay routeOverlay = null; // 驾车路线显示对象
    private BusRouteOverlay busOverlay = null; // 公交路线显示对象
    private WalkRouteOverlay walkOverlay = null; // 步行路线显示对象
    /**
     * Built lazily on the first startLocation call and reused after that, together with appList
     * and appAdapter.
     */
    private Dialog appDialog;
    private RecyclerView appList;
    private MapAppAdapter appAdapter;

    private RouteSearch routeSearch;
    /**
     * Stays null when the activity is started without extras, in which case planRoute and
     * searchPoisAroundCenter return at once.
     */
    private LatLonPoint destination;
    private View busButton;
    private View walkButton;
    private View driveButton;
    /**
     * Assigned only on the first driving search, which is why onDestroy checks it for null.
     */
    private AMapNavi naviEngine;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * three keys written here are the ones onCreate reads.
     */
    public static void Open(Context context, double latitude, double longitude, float zoomLevel) {
        Bundle bundle = new Bundle();
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        bundle.putFloat("zoom_level", zoomLevel);
        ActivityLauncher.navigate((Activity) context, RoadNavigateActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getDouble yields 0.0 for a missing key, so a bundle without coordinates puts
            // the destination at 0,0.
            double latitude = bundle.getDouble("latitude");
            double longitude = bundle.getDouble("longitude");
            destination = new LatLonPoint(latitude, longitude);
            if (bundle.containsKey("zoom_level")) {
                zoomLevel = bundle.getFloat("zoom_level");
            }
        }
        // This activity is the search listener, so walking and bus results arrive in
        // onWalkRouteSearched and onBusRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is used to obtain the
        // map.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();

        // The window is fullscreen, so the toolbar is pushed down by the status bar height to keep
        // it from sitting under the status bar.
        findViewById(R.id.toolbar_container).setPadding(0, getStatusBarHeight(), 0, 0);
        busButton = findViewById(R.id.button_route_bus);
        busButton.setOnClickListener(this);
        walkButton = findViewById(R.id.button_route_walk);
        walkButton.setOnClickListener(this);
        driveButton = findViewById(R.id.button_route_drive);
        driveButton.setOnClickListener(this);
        findViewById(R.id.button_route_outside).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.button_my_location).setOnClickListener(this);
    }

    /**
     * Runs when "outside" is tapped and opens the external-app chooser, rebuilding its list on
     * every call so apps installed or removed in the meantime are reflected. If none of the three
     * packages is installed, the dialog shows an empty list.
     */
    private void startLocation() {
        if (appDialog == null) {
            appAdapter = new MapAppAdapter();
            appDialog = new Dialog(this);
            appDialog.setContentView(R.layout.third_map_app_list);
            appList = appDialog.findViewById(R.id.map_app_list);
            appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            appList.setAdapter(appAdapter);
            int padding = DensityUtils.dpToPx(this, 10);
            appList.setPadding(padding, padding, padding, padding);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.transparent));
            appList.addItemDecoration(dividerItemDecoration);
            appAdapter.setItemClickListener(this);
        }
        if (appAdapter != null) {
            appAdapter.clearApps();
        }
        // The order of these checks sets the list order, and onItemClick turns a position back
        // into an app through getAppId. Example: with only Google Maps and AMap installed,
        // position 0 is GOOGLE_MAP_ID and position 1 is AMAP_ID.
        if (isAppInstalled("com.baidu.BaiduMap"))
            appAdapter.addApp(BAIDU_MAP_ID, "com.baidu.BaiduMap");
        if (isAppInstalled("com.google.android.apps.maps"))
            appAdapter.addApp(GOOGLE_MAP_ID, "com.google.android.apps.maps");
        if (isAppInstalled("com.autonavi.minimap"))
            appAdapter.addApp(AMAP_ID, "com.autonavi.minimap");
        appAdapter.notifyDataSetChanged();
        appDialog.show();
    }

    /**
     * Returns null when the package is not found, and bind then sets a null drawable.
     */
    private Drawable getAppIcon(String packageName) {
        try {
            return getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Resolves the ApplicationInfo first, then its label, and returns null if the package is not
     * found.
     */
    private String getAppLabel(String packageName) {

        try {
            return getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int column, int position) {
        // position indexes the adapter's current list; the column argument is ignored.
        int id = appAdapter.getAppId(position);
        if (id == GOOGLE_MAP_ID) {
            CoordTransformUtil.navigateByGoogleMap(this, toTencentLatLng(destination));
        } else if (id == BAIDU_MAP_ID) {
            CoordTransformUtil.navigateByBaiduMap(this, toTencentLatLng(destination));
        } else if (id == AMAP_ID) {
            CoordTransformUtil.navigateByAutonaviMap(this, toTencentLatLng(destination));
        }
        // Dismisses the chooser after any tap, including an id that matches none of the three
        // apps.
        appDialog.dismiss();
    }

    /**
     * The navigation apps take the destination in the Tencent map's form (GCJ-02 both).
     */
    private static com.tencent.tencentmap.mapsdk.maps.model.LatLng toTencentLatLng(LatLonPoint point) {
        return new com.tencent.tencentmap.mapsdk.maps.model.LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    protected void setupMap() {
        super.setupMap();
        // Hides the SDK's own location button and compass; button_my_location in the layout calls
        // moveCameraToMyLocation instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ignores the layout ID passed in and always inflates road_navigate_layout, so any call
        // from the base class ends up with this layout.
        super.setContentView(R.layout.road_navigate_layout);
    }

    private boolean isAppInstalled(String packageName) {
        return DeviceInfoUtils.isPackageInstalled(packageName, getPackageManager());
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (!hasCentered) {
            hasCentered = true;
            // The marker is added only after the map has reported a finished camera change, which
            // also holds back the camera animation until then.
            showDestinationMarker(destination, "t", "s");
        }
    }

    private void showDestinationMarker(LatLonPoint latLonPoint, String t, String s) {
        MarkerOptions markerOptions = MarkerOptionsFactory.create(CoordinateUtils.toLatLng(latLonPoint), t, s);
        // A z-index of 10 draws the destination marker above map items with a lower z-index. The
        // camera is then centred on it with zero tilt and bearing.
        map.addMarker(markerOptions).setZIndex(10);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(CoordinateUtils.toLatLng(latLonPoint), zoomLevel, 0f, 0f)));
    }

    /**
     * Returns true once a search has been started, and onClick marks the tapped button selected
     * only then. Example: tapping walk before a location fix returns false, so the existing route
     * and button state are left untouched because clearRoutes is never reached.
     */
    private boolean planRoute(int type) {
        if (myLocationPoint == null || destination == null) {
            return false;
        }
        // clearRoutes also deselects all three buttons, so after onClick selects the tapped one,
        // that button is the only one highlighted.
        clearRoutes();
        LatLonPoint start = myLocationPoint;
        LatLonPoint end = destination;
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        if (type == ROUTE_TYPE_WALK) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        } else if (type == ROUTE_TYPE_DRIVE) {
            // Driving does not use RouteSearch; it goes through the AMapNavi engine, and its
            // result arrives in onCalculateRouteSuccess.
            searchPoisAroundCenter();
        } else if (type == ROUTE_TYPE_BUS) {
            searchBusRoute(fromAndTo);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the driving overlay also gets destroy(); the bus and walk overlays are just removed
     * from the map and dropped.
     */
    private void clearRoutes() {
        if (routeOverlay != null) {
            // 清除路线图
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
            routeOverlay = null;
        }
        if (busOverlay != null) {
            busOverlay.removeFromMap();
            busOverlay = null;
        }
        if (walkOverlay != null) {
            walkOverlay.removeFromMap();
            walkOverlay = null;
        }
        walkButton.setSelected(false);
        busButton.setSelected(false);
        driveButton.setSelected(false);
    }

    private void searchBusRoute(RouteSearch.FromAndTo fromAndTo) {
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 1, cityCode, 0);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
        routeSearch.calculateBusRouteAsyn(query);
    }

    /**
     * The tilt is reset to 0 before drawing so the route is seen flat, and zoomToSpan then fits
     * the camera to the whole route.
     */
    private void showDriveRoute(AMapNaviPath path) {
        map.animateCamera(CameraUpdateFactory.changeTilt(0));
        routeOverlay = new RouteOverLay(map, path, this);
        routeOverlay.addToMap();
        routeOverlay.zoomToSpan();
    }

    /**
     * Builds one-point start and end lists from the current location and the destination, and asks
     * the shared engine for a driving route with no waypoints. Success is reported to
     * onCalculateRouteSuccess through the listener registered below.
     */
    private void searchPoisAroundCenter() {
        if (myLocationPoint == null || destination == null) {
            return;
        }
        List<NaviLatLng> startNBList = new ArrayList<NaviLatLng>();
        NaviLatLng startLatLng = new NaviLatLng(myLocationPoint.getLatitude(), myLocationPoint.getLongitude());
        startNBList.add(startLatLng);
        List<NaviLatLng> endNBList = new ArrayList<NaviLatLng>();
        NaviLatLng endLatLng = new NaviLatLng(destination.getLatitude(), destination.getLongitude());
        endNBList.add(endLatLng);
        // getInstance hands back a shared engine; this listener is registered once at a time and
        // removed in onDestroy.
        naviEngine = AMapNavi.getInstance(getApplicationContext());
        naviEngine.removeAMapNaviListener(this);
        naviEngine.addAMapNaviListener(this);
        try {
            // The five flags are turned by the engine into the strategy code passed to
            // calculateDriveRoute. An exception from either call is only printed, and planRoute
            // has already returned true by then.
            int navigationType = naviEngine.strategyConvert(true, false, false, true, false);
            ArrayList<NaviLatLng> wayPoints = new ArrayList<>();
            naviEngine.calculateDriveRoute(startNBList, endNBList, wayPoints, navigationType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the listener is removed, because the engine comes from getInstance and is shared
        // beyond this activity.
        if (naviEngine != null) {
            naviEngine.removeAMapNaviListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press while any route is drawn only clears the route; the next back press leaves
        // the activity.
        if (busOverlay == null && walkOverlay == null && routeOverlay == null) {
            super.onBackPressed();
        } else {
            clearRoutes();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // Bus results show only the first path; an empty list gives the no-result
            // message.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    BusPath busPath = result.getPaths().get(0);
                    // Unlike the walking case, the camera is not zoomed to fit the bus route.
                    busOverlay = new BusRouteOverlay(map, busPath, result.getStartPos(), result.getTargetPos());
                    busOverlay.addToMap();
                } else {
                    MapToast.show(this, R.string.no_result);
                }
            } else {
                MapToast.show(this, R.string.no_result);
            }
        } else {
            // Any non-success code is passed to MapToast.showError, whatever the content of
            // result.
            MapToast.showError(getApplicationContext(), errorCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            // As with bus results, only the first walking path is drawn and an empty list gives the
            // no-result message.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    WalkPath walkPath = result.getPaths().get(0);
                    walkOverlay = new WalkRouteOverlay(map, walkPath, result.getStartPos(), result.getTargetPos());
                    walkOverlay.addToMap();
                    walkOverlay.zoomToSpan();
                } else {
                    MapToast.show(this, R.string.no_result);
                }
            } else {
                MapToast.show(this, R.string.no_result);
            }
        } else {
            MapToast.showError(getApplicationContext(), errorCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // The path is read from the engine rather than from the ids argument; with no path,
        // nothing is drawn and the drive button stays selected.
        AMapNaviPath naviPath = naviEngine.getNaviPath();
        if (naviPath == null) { // 路径信息
            return;
        }
        //路线计算成功，移动地图
        showDriveRoute(naviPath);
    }

    /**
     * Route buttons are marked selected only when planRoute accepts the request; the other buttons
     * open the chooser, go back, share or recentre.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_route_walk) {
            if (planRoute(ROUTE_TYPE_WALK)) {
                walkButton.setSelected(true);
            }
        } else if (v.getId() == R.id.button_route_bus) {
            if (planRoute(ROUTE_TYPE_BUS)) {
                busButton.setSelected(true);
            }
        } else if (v.getId() == R.id.button_route_drive) {
            if (planRoute(ROUTE_TYPE_DRIVE)) {
                driveButton.setSelected(true);
            }
        } else if (v.getId() == R.id.button_route_outside) {
            startLocation();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_share) {
            // The share payload carries the camera zoom cut to an int, so a zoom of 15.7 is sent
            // as 15.
            LocationParser locationShare = new LocationParser(destination.getLatitude(),
                    destination.getLongitude(), (int) map.getCameraPosition().zoom);
            ForwardActivity.forward(this, locationShare, 0);
        } else if (v.getId() == R.id.button_my_location) {
            moveCameraToMyLocation();
        }
    }

    /**
     * Of the navigation callbacks, only onCalculateRouteSuccess does any work; this and the other
     * navigation callbacks below are left empty.
     */
    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    /**
     * onMapLoaded and onTouch are map callbacks that take no action in this activity.
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Long presses in the app chooser are ignored; only short taps reach onItemClick.
     */
    @Override
    public void onItemLongClick(View view, int column, int row, int directionColumn, int directionRow) {

    }

    /**
     * One chooser entry: id is one of the *_ID tags and name is the package name used to look up
     * the icon and label.
     */
    private class MapAppItem {
        private int id;
        private String name;

        MapAppItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        String getName() {
            return name;
        }
    }

    /**
     * Backs the chooser list; startLocation fills it, and a position in it matches the position
     * passed to onItemClick.
     */
    private class MapAppAdapter extends GridAdapter {
        private ArrayList<MapAppItem> items;

        MapAppAdapter() {
            this.items = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_icon_name_item, viewGroup, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof AppViewHolder) {
                MapAppItem item = items.get(position);
                String packageName = item.getName();
                ((AppViewHolder) viewHolder).bind(getAppIcon(packageName), getAppLabel(packageName));
            }
            // A new listener is set on each bind. It reads getAdapterPosition when tapped instead
            // of the position given here, so it reports the row's position at click time, and it
            // always passes column 0.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // itemClickListener is the GridAdapter field set through setItemClickListener
                    // in startLocation; with none set, taps do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, 0, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addApp(int id, String name) {
            items.add(new MapAppItem(id, name));
        }

        public int getAppId(int index) {
            return items.get(index).getId();
        }

        public void clearApps() {
            items.clear();
        }

    }

    /**
     * Holds one chooser row with the app's icon and its name in a VerticalTextView.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public VerticalTextView nameView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_icon);
            nameView = itemView.findViewById(R.id.app_name);
        }

        /**
         * Takes whatever getAppIcon and getAppLabel returned, including null.
         */
        public void bind(Drawable drawable, String text) {
            iconView.setImageDrawable(drawable);
            nameView.setText(text);
        }
    }
}
