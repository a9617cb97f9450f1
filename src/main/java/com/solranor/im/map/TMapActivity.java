/*
 * Keeps one centre point, centerLatLng, that every step reads or writes. The start extras or the
 * map's first camera position set it, each finished camera move replaces it, the pin and the
 * nearby search follow it, and the submit button returns it. Moves come from the start position,
 * the device's location, a tapped place or the user dragging the map; a move that finishes reaches
 * onCameraChangeFinished, which moves the pin and reloads the list. Nearby searches are numbered
 * so that only the latest answer reaches the list. The map view is given the activity's resume,
 * pause and destroy.
 */
package com.solranor.im.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.helper.LocationHelper;
import com.solranor.im.map.adapter.PoiAdapter;
import com.solranor.im.utils.ScreenUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The location picker on the Tencent map. The pin stays at the camera's centre; the list under the map shows the
 * places around it, and picking one moves the camera there. The submit button returns the centre to the caller as
 * the extras latitude, longitude and zoom_level. Opened with latitude/longitude extras it starts there, else at
 * the device's location. TMapRoamingActivity and TRoadNavigateActivity build on it.
 */
public class TMapActivity extends BaseTitleBarActivity
        implements TencentMap.OnCameraChangeListener, TencentMap.OnMapLoadedCallback {
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ZOOM_LEVEL = "zoom_level";
    /**
     * This zoom is used for the start position and for the device's location; a tapped place keeps
     * the current zoom.
     */
    protected static final float DEFAULT_ZOOM = 15F;

    protected MapView mapView;
    protected TencentMap map;
    protected LatLng centerLatLng;
    protected View toolbarLayout;
    protected RecyclerView recyclerView;
    private Marker centerMarker;
    private final List<Poi> pois = new ArrayList<>();
    private PoiAdapter poiAdapter;
    /**
     * Number of the latest nearby search. Each answer compares its own number with it.
     */
    private int nearbySearchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i5);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            double latitude = extras.getDouble(KEY_LATITUDE);
            double longitude = extras.getDouble(KEY_LONGITUDE);
            // A missing extra reads as 0, so a 0 latitude or longitude counts as no position. For
            // example, extras (0, 120) fall back to the device's location just as no extras do.
            if (latitude != 0D && longitude != 0D) {
                centerLatLng = new LatLng(latitude, longitude);
            }
        }
        // initViews() must run first because it assigns map, which setUpMap() uses.
        initViews(savedInstanceState);
        setUpMap();
    }

    protected void initViews(Bundle savedInstanceState) {
        // Pads this view's top by the status bar's height.
        findViewById(R.id.Y9).setPadding(0, getStatusBarHeight(), 0, 0);
        toolbarLayout = findViewById(R.id.X9);
        toolbarLayout.findViewById(R.id.b0).setOnClickListener(v -> onBackPressed());
        toolbarLayout.findViewById(R.id.d).setOnClickListener(v -> returnResult());
        toolbarLayout.findViewById(R.id.e).setOnClickListener(v -> moveToCurrentLocation());

        recyclerView = findViewById(R.id.R);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        poiAdapter = new PoiAdapter(this, pois);
        // The adapter hands back the clicked position, and getItem() turns it into the place;
        // onPoiClick() checks that place for null.
        poiAdapter.setOnItemClickListener((parent, view, position, id) -> onPoiClick(poiAdapter.getItem(position)));
        recyclerView.setAdapter(poiAdapter);

        mapView = findViewById(R.id.E5);
        map = mapView.getMap();
    }

    protected void setUpMap() {
        map.setOnCameraChangeListener(this);
        if (centerLatLng != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, DEFAULT_ZOOM));
        } else {
            moveToCurrentLocation();
        }
        map.setOnMapLoadedCallback(this);
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(this);
    }

    /**
     * Moves the camera to the device's location, when one is known.
     */
    protected void moveToCurrentLocation() {
        // The fix arrives later through onLocation(), which moves the camera only for a non-empty
        // position.
        LocationHelper.INSTANCE.requestLocationCallback(true, true, this::onLocation);
    }

    /**
     * Returns Unit.INSTANCE because LocationHelper takes a Kotlin function as its callback.
     */
    private Unit onLocation(Location location) {
        // No fix comes as an empty Location (0, 0); the IP-based one has no provider name either.
        if (!isFinishing() && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));
        }
        return Unit.INSTANCE;
    }

    /**
     * Puts the pin at the camera's centre.
     */
    protected void addCenterMarker() {
        LatLng target = map.getCameraPosition().target;
        if (centerMarker == null) {
            // The marker is created once, on the first finished move, and after that it is only
            // moved. The anchor (0.5, 1) puts the icon's bottom centre on the target, so the pin's
            // foot marks the point.
            centerMarker = map.addMarker(new MarkerOptions().position(target).anchor(0.5f, 1f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.Le)));
        } else {
            centerMarker.setPosition(target);
        }
    }

    /**
     * Lists the places around the centre.
     */
    protected void searchNearby() {
        // With no centre yet there is nothing to search around.
        if (centerLatLng == null) {
            return;
        }
        // Example: the user drags twice, starting searches 1 and 2. If the answer to search 1
        // arrives after search 2 began, 1 != 2 and the answer is dropped, so an older area's
        // places never replace the newer ones.
        final int searchId = ++nearbySearchId;
        new TencentSearch(this).geo2address(new Geo2AddressParam(centerLatLng).getPoi(true),
                new HttpResponseListener<Geo2AddressResultObject>() {
                    @Override
                    public void onSuccess(int statusCode, Geo2AddressResultObject result) {
                        if (searchId != nearbySearchId) {
                            return;
                        }
                        // The list is rebuilt from scratch, and a result with no places leaves it
                        // empty.
                        pois.clear();
                        if (result != null && result.result != null && result.result.pois != null) {
                            pois.addAll(result.result.pois);
                        }
                        poiAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        if (searchId != nearbySearchId) {
                            return;
                        }
                        // When the latest search fails, the list is emptied rather than left
                        // showing places of an earlier centre under the pin.
                        pois.clear();
                        poiAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void onPoiClick(Poi poi) {
        if (poi != null && poi.latLng != null) {
            // Keeps the current zoom. When the move ends, onCameraChangeFinished moves the pin
            // there and lists the places around the tapped one.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(poi.latLng, map.getCameraPosition().zoom));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // Every finished move, whether by the user or by the code, replaces the centre, moves the
        // pin and starts a new search.
        centerLatLng = cameraPosition.target;
        addCenterMarker();
        searchNearby();
    }

    @Override
    public void onMapLoaded() {
        // This is only a fallback: when neither the extras nor a finished move have set a centre
        // yet, the loaded map's camera target becomes the centre, so submit has a point to return.
        if (centerLatLng == null) {
            centerLatLng = map.getCameraPosition().target;
        }
    }

    private void returnResult() {
        // Submit does nothing until a centre is known.
        if (centerLatLng == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_LATITUDE, centerLatLng.getLatitude());
        intent.putExtra(KEY_LONGITUDE, centerLatLng.getLongitude());
        // The zoom is cut to a whole number, so 15.8 is returned as 15.
        intent.putExtra(KEY_ZOOM_LEVEL, (int) map.getCameraPosition().zoom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity's lifecycle, and each callback is forwarded after the
        // activity's own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
