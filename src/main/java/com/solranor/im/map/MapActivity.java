/*
 * Lets the user pick a point on a map: a pin held at the screen centre marks the spot, the camera
 * target is tracked as centerPoint, and confirming returns its latitude, longitude and zoom as the
 * activity result. Startup runs in a fixed order: views and the map view are created first,
 * location permission is requested next, and the map gets its listeners and location source only
 * after that request and its follow-up check succeed. Each finished camera move starts a POI
 * search within 1000 m of the centre, and its results fill the bottom list. Typing in the search
 * view fetches input suggestions that can move the camera. A single location fix centres the map
 * on the user and draws a custom marker and accuracy circle.
 */
package com.solranor.im.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solranor.im.R;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.utils.PermissionRequester;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.map.adapter.TipListAdapter;
import com.solranor.im.map.overlay.MarkerOptionsFactory;
import com.solranor.im.map.util.CoordinateUtils;
import com.solranor.im.map.util.LocationHelper;
import com.solranor.im.map.util.MapToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rebus.permissionutils.PermissionEnum;

/**
 * The activity is its own listener for the map, location, search and suggestion callbacks, so
 * those callbacks share state only through the fields below; subclasses reach map, mapView,
 * centerPoint, bottomList and toolbar directly.
 */
public class MapActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener, AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, LocationSource,
        Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, MaterialSearchView.QueryTextListener {

    /**
     * Keys read in onCreate to choose the starting camera point, and written back by returnResult
     * together with KEY_ZOOM_LEVEL.
     */
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    /**
     * 地图的缩放等级。
     */
    public static final String KEY_ZOOM_LEVEL = "zoom_level";
    /**
     * 默认的缩放等级。
     */
    protected static final float DEFAULT_ZOOM = 15F;
    /**
     * Pipe-separated POI type filter passed unchanged as the category of every nearby search; the
     * keyword stays empty, so only this filter and the search bound select the results.
     */
    private static final String POI_TYPE_CODES = "0101|02|0505|0601|080601|0901|1001|11|12|140100|141201|141202|141203|141204|141206|150100|150200|150300|150400|180200|180300|1901";
    /**
     * Outline and fill of the accuracy circle; a fill alpha of 10 out of 255 leaves the map under
     * the circle almost fully visible.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    protected AMap map;
    protected MapView mapView;
    protected String cityCode;
    protected RecyclerView bottomList;
    protected LoadingDialog waitingDialog;
    /**
     * Starting point from the intent extras; it stays null when either coordinate is missing or
     * zero, and then onMapLoaded leaves the camera where it is.
     */
    private LatLonPoint initialPoint;
    /**
     * Most recent nearby query sent; replies are checked against it so that only the newest search
     * updates the screen.
     */
    private PoiSearch.Query lastQuery = null;
    /**
     * Drag threshold in pixels; downX and downY hold where the current touch began.
     */
    private float touchSlop;
    private float downX;
    private float downY;

    /**
     * Created on the first fix, or on resume once a location marker exists, and dropped on pause;
     * helperStarted tells updateLocation whether the current helper already has the marker.
     */
    private LocationHelper locationHelper;
    private Marker locationMarker;
    private Circle accuracyCircle;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;

    /**
     * Suggestion the user last picked; it is kept until the next current nearby-search reply,
     * which moves the matching POI to the top of the list and then clears it.
     */
    private Tip selectedTip;
    private Marker centerMarker;
    /**
     * Null until a camera change or a location fix sets it; while it is null, both confirming and
     * nearby searching do nothing.
     */
    protected LatLonPoint centerPoint;
    /**
     * 标记当前是否正在拖动地图。
     */
    private boolean dragging = false;
    /**
     * 自己的经纬度坐标。
     */
    protected LatLonPoint myLocationPoint = null;

    private TipListAdapter tipAdapter;
    private MaterialSearchView searchView;
    protected RelativeLayout toolbar;

    private boolean helperStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        // A missing extra reads as 0, so both coordinates must be non-zero to set a starting
        // point; a point exactly on the equator or the prime meridian is treated as absent too.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            double latitude = extras.getDouble(KEY_LATITUDE);
            double longitude = extras.getDouble(KEY_LONGITUDE);
            if ((latitude != 0D) && (longitude != 0D)) {
                initialPoint = new LatLonPoint(latitude, longitude);
            }
        }

        // Views and the map object must exist before the permission callbacks run, because
        // setupMap uses map; refusing the request closes the screen.
        initViews(savedInstanceState);
        PermissionRequester.request(R.string.permission_location, false,
                this::checkLocationPermission, this::finish,
                new PermissionEnum[]{PermissionEnum.ACCESS_COARSE_LOCATION, PermissionEnum.ACCESS_FINE_LOCATION,
                        PermissionEnum.READ_PHONE_STATE});

    }

    private void checkLocationPermission() {
        PermissionRequester.checkLocationEnabled(this::onPermissionResult);
    }

    /**
     * True wires up the map through setupMap, and false closes the activity, so the map never gets
     * listeners or a location source without permission.
     */
    private void onPermissionResult(boolean state) {
        if (state) {
            setupMap();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search view and leaves the screen only when no search is
        // showing; the toolbar back button and up navigation also come through here.
        if (searchView != null && searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * 初始化界面上的视图。
     */
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.toolbar_container).setPadding(0, getStatusBarHeight(), 0, 0);
        Drawable dr = ContextCompat.getDrawable(this, R.drawable.divider);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        if (dr != null) {
            divider.setDrawable(dr);
        }

        bottomList = findViewById(R.id.bottom_list);
        bottomList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bottomList.addItemDecoration(divider);

        toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        toolbar.findViewById(R.id.action_submit).setOnClickListener(this::onSubmitClick);
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnItemClickListener(this);
        // The nearby list is hidden while the search view is open, so suggestions and POI results
        // are never shown together.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                if (bottomList != null) {
                    bottomList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchViewClosed() {
                if (bottomList != null) {
                    bottomList.setVisibility(View.VISIBLE);
                }
            }
        });
        toolbar.findViewById(R.id.action_search).setOnClickListener(this::onSearchClick);

        mapView = findViewById(R.id.map);
        // The map view has to receive onCreate with the saved state before getMap is called; its
        // other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // Scaled by five so that small finger jitter does not count as a drag; with a platform
        // slop of 24 px the threshold is 120 px.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 5;
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(this);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSubmitClick(View view) {
        returnResult();
    }

    private void onSearchClick(View view) {
        searchView.showSearch();
    }

    /**
     * 初始化地图。
     */
    protected void setupMap() {
        // The location source is set before my-location is enabled, because enabling it makes the
        // map call activate here to start positioning.
        map.setLocationSource(this);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        map.getUiSettings().setCompassEnabled(true);

        map.setMyLocationEnabled(true);
        // This style shows the heading without moving the camera, leaving camera moves to
        // onLocationChanged and to the user.
        MyLocationStyle myLocationStyle = new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        map.setMyLocationStyle(myLocationStyle);

        // These listeners are attached only here, after permission, so onMapLoaded and the camera
        // and touch callbacks never run if permission is refused.
        map.setOnMapLoadedListener(this);
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnCameraChangeListener(this);
        map.setOnMapTouchListener(this);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        startLocation();
    }

    /**
     * 启动定位。
     */
    private void startLocation() {
        // The client is built with high accuracy and single-shot mode, so each start yields one
        // fix; while the client exists, a repeated call only starts another fix.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first so that a late fix is ignored; the client is then stopped,
        // destroyed and nulled, and onDestroy also runs this.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onMapLoaded() {
        // The pin is added only once the map has loaded, since placing it needs the projection of
        // the camera target to screen pixels.
        if (initialPoint != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtils.convertToLatLng(initialPoint), DEFAULT_ZOOM));
        }
        addCenterMarker();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each marker's window shows its title and snippet; the view is inflated against the map
        // view but not attached, and getInfoContents returns null.
        View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri, mapView, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(marker.getTitle());
        TextView snippet = view.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default marker-click handling.
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The target is tracked while the camera moves, so confirming mid-move returns the point
        // under the pin at that moment.
        centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // A camera move started from the nearby list sets suppressSearch, so that one finish keeps
        // the current list; the flag is reset on every finish, so only a single move is skipped.
        if (!suppressSearch) {
            searchPoisAroundCenter();
        }
        suppressSearch = false;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (dragging) {
                // Releasing after a drag bounces the centre pin.
                startJumpAnimation();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // A touch on the map closes any open search view.
            if (searchView != null) {
                searchView.closeSearch();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Distance is measured per axis from the touch-down point: with a 120 px threshold,
            // moving 130 px sideways and 10 px down counts as a drag; addCenterMarker only creates
            // a pin when none exists.
            if (Math.abs(event.getX() - downX) > touchSlop
                    || Math.abs(event.getY() - downY) > touchSlop) {
                dragging = true;
                if (centerMarker == null || centerMarker.isVisible()) {
                    addCenterMarker();
                }
            } else {
                dragging = false;
            }
        }
    }

    /**
     * 定位回调。
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // A fix is used only while the map has activated location and only when its error code is
        // 0; a failed fix changes nothing.
        if (locationListener != null && aLocation != null) {
            if (aLocation.getErrorCode() == 0) {
                LatLng locationPosition = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPosition, MapActivity.DEFAULT_ZOOM));

                // The city code from the fix is passed to later suggestion queries; before the
                // first fix those queries are built with a null city.
                cityCode = aLocation.getCityCode();
                myLocationPoint = CoordinateUtils.convertToLatLonPoint(locationPosition);
                updateLocation(aLocation);

                // centerPoint is set directly, so confirming right after the fix already returns
                // the user's position before any camera callback arrives.
                centerPoint = myLocationPoint;
            }
        }
    }

    /**
     * 移动到自己位置。
     */
    protected void moveCameraToMyLocation() {
        if (myLocationPoint != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtils.convertToLatLng(myLocationPoint), DEFAULT_ZOOM));
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();
        // A reply is handled only when its query equals lastQuery and it has POIs; the map is then
        // cleared, given markers for the POIs and zoomed to fit them, and any other code is shown
        // as an error.
        if (rCode == 1000) {
            if (result == null || result.getQuery() == null) {
                MapToast.show(this, R.string.no_result);
                return;
            }
            if (result.getQuery().equals(lastQuery)) {
                List<PoiItem> poiItems = result.getPois();
                if (poiItems == null || poiItems.size() <= 0) {
                    MapToast.show(this, R.string.no_result);
                    return;
                }
                map.clear();
                MarkerOptionsFactory mof = new MarkerOptionsFactory(map, poiItems);
                mof.removeFromMap();
                mof.addToMap();
                mof.zoomToSpan();
                addCenterMarker();
            }
        } else {
            MapToast.showError(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    private void dismissDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    protected void addCenterMarker() {
        // The pin is created once at the camera target and fixed to that screen pixel, so it stays
        // at the screen centre while the map moves underneath; its z-index of 1 keeps it below the
        // location marker at 10.
        if (centerMarker == null) {
            LatLng latLng = map.getCameraPosition().target;
            Point screenPosition = map.getProjection().toScreenLocation(latLng);
            centerMarker = map.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_map_location_pin)));

            centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
            centerMarker.setZIndex(1F);
        }
    }

    private void moveCameraToTip(Tip tip) {
        if (tip == null) {
            return;
        }
        // A tip without coordinates leaves the camera where it is.
        if (tip.getPoint() != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtils.convertToLatLng(tip.getPoint())
                    , DEFAULT_ZOOM));
        }
    }

    /**
     * 在地图上面画圆圈
     *
     * @param radius 半径
     */
    private void drawAccuracyCircle(LatLng center, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(FILL_COLOR);
        options.strokeColor(STROKE_COLOR);
        options.center(center);
        options.radius(radius);
        // Radius is the fix accuracy in metres; the circle handle is kept so updateLocation can
        // later move and resize it.
        accuracyCircle = map.addCircle(options);
    }

    /**
     * 添加位置标注
     */
    private Marker addLocationMarker(LatLng position) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        Marker marker = map.addMarker(new MarkerOptions()
                .position(position).icon(icon).anchor(0.5f, 0.5f));
        marker.setZIndex(10);
        return marker;
    }

    /**
     * 执行跳动动画。
     */
    public void startJumpAnimation() {
        if (centerMarker != null) {
            // 获取屏幕上对应经纬度的坐标
            LatLng latLng = centerMarker.getPosition();
            // The target is found in screen space: the pin's point is raised by 125 dp, 344 px at
            // density 2.75, then projected back to a coordinate that the animation moves toward
            // over 600 ms.
            Point startPoint = map.getProjection().toScreenLocation(latLng);
            startPoint.y -= dpToPx(this, 125);
            LatLng endLatLng = map.getProjection().fromScreenLocation(startPoint);
            TranslateAnimation animation = new TranslateAnimation(endLatLng);
            animation.setInterpolator(MapActivity::bounceEase);

            // 整个移动所需要的时间
            animation.setDuration(600);
            centerMarker.setAnimation(animation);
            centerMarker.startAnimation();
        }
    }

    /**
     * 动画模拟反弹效果。
     */
    private static float bounceEase(float t) {
        // Maps time t in 0..1 to a travel fraction that rises to 0.375 at t = 0.25 and to 0.5 at t
        // = 0.5, then falls to about 0.067 at t = 0.75 and to 0 at t = 1, so the pin goes up and
        // lands back where it started, falling faster than it rose.
        double p;
        if (t <= 0.5) {
            p = 0.5 - 2 * (0.5 - t) * (0.5 - t);
        } else {
            p = 0.5 - Math.sqrt(((t - 0.5f) * (1.5f - t)));
        }
        return (float) p;
    }

    /**
     * 把dp像素转像素px。
     */
    private static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 125 dp at density 2.75 gives
        // 343.75 + 0.5 = 344.25, which becomes 344.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 刷新地址标记或者圆圈。
     */
    private void updateLocation(AMapLocation aLocation) {
        final AMapLocation location = aLocation;
        LatLng locationPosition = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        // 添加自定义的定位标记
        if (locationMarker == null) {
            locationMarker = addLocationMarker(locationPosition);
            drawAccuracyCircle(locationPosition, location.getAccuracy());
            locationHelper = new LocationHelper(this);
            locationHelper.register();
        } else {
            locationMarker.setPosition(locationPosition);
        }
        // helperStarted is false on the first fix and again after each pause, and then the marker
        // is handed to the current helper; otherwise the circle follows the new position and
        // accuracy.
        if (!helperStarted) {
            helperStarted = true;
            locationHelper.setMarker(locationMarker);
        } else {
            accuracyCircle.setCenter(locationPosition);
            accuracyCircle.setRadius(location.getAccuracy());
            locationMarker.setPosition(locationPosition);
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        List<Tip> poiStartList = new ArrayList<>();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only suggestions that have coordinates are kept, and a failed request shows an empty
            // list; a new adapter is built for every reply, and onItemClick reads from it.
            for (Tip tip : tipList) {
                if (tip.getPoint() != null) {
                    poiStartList.add(tip);
                }
            }
        }
        tipAdapter = new TipListAdapter(this, poiStartList);
        searchView.setAdapter(tipAdapter);
        searchView.showSuggestions();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pick is remembered even when the camera does not move; a move happens only for a tip
        // with a POI ID and coordinates, and the nearby search that follows puts that POI first.
        selectedTip = tipAdapter.getTip(position);
        if (!TextUtils.isEmpty(selectedTip.getPoiID()) && selectedTip.getPoint() != null) {
            moveCameraToTip(selectedTip);
        }
        searchView.closeSearch();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each non-blank change sends an asynchronous suggestion request answered in
        // onGetInputtips; blank text, including spaces only, empties the list without sending a
        // request.
        if (!IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
            Inputtips inputTips = new Inputtips(getApplicationContext(), inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            tipAdapter = new TipListAdapter(this, Collections.emptyList());
            searchView.setAdapter(tipAdapter);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting starts no search of its own, so only picking a suggestion moves the map.
        return true;
    }

    /**
     * 开始进行poi搜索
     */
    private void searchPoisAroundCenter() {
        // The search asks for the first page of up to 20 results, is not limited to a city, and is
        // sent only when centerPoint exists, within 1000 m of it.
        PoiSearch.Query query = new PoiSearch.Query("", POI_TYPE_CODES);
        query.setCityLimit(false);
        query.setPageSize(20);
        query.setPageNum(0);
        if (centerPoint != null) {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    // A reply to an earlier search, answering after a later one, is dropped.
                    if (query != lastQuery) {
                        return;
                    }
                    if (rCode == 1000) {
                        if (result != null && result.getQuery() != null) {
                            List<PoiItem> poiItems = result.getPois();
                            if (poiItems != null && poiItems.size() > 0) {
                                List<Tip> tipList = new ArrayList<>();
                                Tip selectedTip = null;
                                // Each POI becomes a Tip whose address joins city, district and
                                // snippet with no separator; a POI whose ID equals the remembered
                                // pick is moved to the front and highlighted.
                                for (PoiItem item : poiItems) {
                                    Tip e = new Tip();
                                    e.setAdcode(item.getAdCode());
                                    e.setPostion(item.getLatLonPoint());
                                    e.setName(item.getTitle());
                                    e.setAddress(item.getCityName() + item.getAdName() + item.getSnippet());
                                    e.setID(item.getPoiId());
                                    if (MapActivity.this.selectedTip != null
                                            && (e.getPoiID() != null && e.getPoiID().equals(MapActivity.this.selectedTip.getPoiID()))) {
                                        selectedTip = e;
                                    }
                                    tipList.add(e);
                                }
                                if (selectedTip != null) {
                                    tipList.remove(selectedTip);
                                    tipList.add(0, selectedTip);
                                    showNearbyTips(tipList, true);
                                } else {
                                    showNearbyTips(tipList, false);
                                }
                            } else {
                                // An empty result or a failed code rebuilds the list adapter with
                                // a null list.
                                showNearbyTips(null, false);
                            }
                        }
                    } else {
                        showNearbyTips(null, false);
                    }
                    // The pick is cleared after every current reply, whether it succeeded or not,
                    // so it applies to one search only; stale replies return earlier and leave it
                    // in place.
                    MapActivity.this.selectedTip = null;
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000));
            // lastQuery is assigned before the asynchronous call so this reply passes the identity
            // check, until a newer search replaces it.
            lastQuery = query;
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 把搜到的地方名显示出来。
     */
    private void showNearbyTips(List<Tip> tipList, boolean showingFirst) {
        if (bottomList != null) {
            // The adapter is replaced on each call, so the click listener is attached again each
            // time; with showingFirst, the tip the caller moved to the front is marked selected.
            nearbyAdapter = new TipListAdapter(this, tipList);
            if (showingFirst && tipList != null && !tipList.isEmpty()) {
                nearbyAdapter.setSelectedTip(tipList.get(0));
            }
            nearbyAdapter.setOnItemClickListener(this::onNearbyItemClick);
            bottomList.setAdapter(nearbyAdapter);
        }
    }

    private void onNearbyItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tip tip = nearbyAdapter.getTip(position);
        LatLonPoint latLonPoint = tip.getPoint();
        // Coordinates are compared after rounding to four decimals: 39.90872 and 39.90868 both
        // format as 39.9087, so the camera stays put; otherwise, or with no centre yet,
        // suppressSearch keeps the chosen list through the move.
        if (centerPoint != null) {
            // 保留4位小数
            String tipLatitude = String.format(Locale.US, "%.4f", latLonPoint.getLatitude());
            String tipLongitude = String.format(Locale.US, "%.4f", latLonPoint.getLongitude());
            String centerLatitude = String.format(Locale.US, "%.4f", centerPoint.getLatitude());
            String centerLongitude = String.format(Locale.US, "%.4f", centerPoint.getLongitude());
            if (tipLatitude.equals(centerLatitude) && tipLongitude.equals(centerLongitude)) {
                suppressSearch = false; // 不抑制重新搜索
            } else {
                suppressSearch = true;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtils.convertToLatLng(tip.getPoint()),
                        DEFAULT_ZOOM));
            }
        } else {
            suppressSearch = true;
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateUtils.convertToLatLng(tip.getPoint()),
                    DEFAULT_ZOOM));
        }
    }

    /**
     * Set by a nearby-list click that moves the camera, and consumed by the next
     * onCameraChangeFinish.
     */
    private boolean suppressSearch;
    private TipListAdapter nearbyAdapter;

    /**
     * 判断是否为空字符串
     */
    public static boolean IsEmptyOrNullString(String s) {
        // Because of the trim, a string of spaces counts as empty.
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    protected void showWaitingDialog() {
        // The dialog is created on first use and reused after that; hideWaitingDialog dismisses it
        // only while it is showing.
        if (waitingDialog == null) {
            waitingDialog = new LoadingDialog(this);
        }
        waitingDialog.show();

    }

    @Override
    public void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * 通知外面点击了确定。
     */
    private void returnResult() {
        // Does nothing until centerPoint is set; otherwise returns the centre and the current zoom
        // as RESULT_OK and closes the screen.
        if (centerPoint == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_LATITUDE, centerPoint.getLatitude());
        intent.putExtra(KEY_LONGITUDE, centerPoint.getLongitude());
        intent.putExtra(KEY_ZOOM_LEVEL, map.getCameraPosition().zoom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The helper was dropped on pause; it is recreated only once a location marker exists, and
        // the next fix hands it the marker.
        if (locationHelper == null && locationMarker != null) {
            locationHelper = new LocationHelper(this);
        }
        if (locationHelper != null) {
            locationHelper.register();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // While paused the helper is unregistered, detached and dropped; clearing helperStarted
        // makes the next fix reattach the marker.
        if (locationHelper != null) {
            locationHelper.unregister();
            locationHelper.setMarker(null);
            locationHelper = null;
        }

        helperStarted = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed first, then deactivate stops and destroys the location client.
        mapView.onDestroy();
        deactivate();
    }
}
