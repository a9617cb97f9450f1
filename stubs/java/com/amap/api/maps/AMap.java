/*
 * Stand-in for AMap 3D map's AMap (com.amap.api:3dmap, not served; a native renderer): draws nothing. It shares
 * the 2D stand-in's camera (the older layout map_layout holds one map view for the 2D and the 3D screens), keeps
 * the markers and circles added to it, moves the camera at once on each update and tells the
 * camera listener; while the own location is enabled it takes fixes from its LocationSource. With nothing to load
 * it counts as loaded as soon as its listener is set.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap extends com.amap.api.maps2d.AMap {
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    AMap(View view) {
        projection = new Projection(this, view);
    }

    @Override
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public CameraPosition getCameraPosition() {
        com.amap.api.maps2d.model.CameraPosition position = super.getCameraPosition();
        return position instanceof CameraPosition ? (CameraPosition) position
                : new CameraPosition(new LatLng(position.target.latitude, position.target.longitude), position.zoom, 0, 0);
    }

    @Override
    protected void setCamera(com.amap.api.maps2d.model.CameraPosition position) {
        super.setCamera(position);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
            cameraChangeListener.onCameraChangeFinish(getCameraPosition());
        }
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update.apply(getCameraPosition()));
    }

    public Projection getProjection() {
        return projection;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            super.setMyLocationEnabled(enabled);
        } else if (enabled) {
            locationSource.activate(this::moveTo);
        } else {
            locationSource.deactivate();
        }
    }

    private void moveTo(Location location) {
        setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                getCameraPosition().zoom, 0, 0));
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        if (listener != null) {
            listener.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /**
     * Takes every marker and circle off the map.
     */
    public void clear() {
        markers.clear();
        circles.clear();
    }

    /**
     * The touch listener sees the touches on the map view.
     */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }
}
