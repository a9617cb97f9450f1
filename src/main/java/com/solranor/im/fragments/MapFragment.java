/*
 * Shows an AMap 2D map with the device location and keeps track of where the camera points, so a
 * nearby-people search can run around the map centre. The fragment is its own location source:
 * activate starts a high-accuracy AMapLocationClient whose error-free fixes are passed to the map,
 * and deactivate stops and destroys it. Camera callbacks keep cameraPosition current,
 * searchNearbyRoaming sends its target to the server, and NearbyRoamingCallback handles the reply.
 * The fragment forwards its lifecycle calls to the map view.
 */
package com.solranor.im.fragments;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.solranor.im.R;
import com.solranor.im.actions.LocationPeoplesAction;
import com.solranor.im.actions.NearbyPeopleTypeOneAction;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.mvp.net.HttpRequestManager;

public class MapFragment extends Fragment implements AMapLocationListener, 
	OnCameraChangeListener, LocationSource{

	private MapView mapView;
	private AMap aMap;
	private AMapLocationClient locationClient;
	private OnLocationChangedListener locationChangedListener;
	/**
	 * Last non-null camera position, read by NearbyRoamingCallback as well; it stays null until
	 * the first camera callback arrives.
	 */
	CameraPosition cameraPosition;
	/**
	 * Shown while a nearby search is in flight and dismissed by NearbyRoamingCallback on either
	 * outcome.
	 */
	LoadingDialog loadingDialog;
	
	/**
	 * Registers this fragment as camera listener and location source and hides the built-in
	 * my-location button; the my-location layer is enabled last, after the source is in place.
	 */
	private void setupLocationStyle(){
		MyLocationStyle theStyle = new MyLocationStyle();
		theStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		theStyle.strokeColor(Color.BLACK);
		theStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		theStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(theStyle);
		aMap.setOnCameraChangeListener(this);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
	}
	
	/**
	 * Requires cameraPosition to be set by at least one camera callback; asks for page 0 of nearby
	 * people around the current camera target.
	 */
	public void searchNearbyRoaming() {
		loadingDialog.show();

		LocationPeoplesAction request = 
			new NearbyPeopleTypeOneAction().setLocation(
				cameraPosition.target.latitude, 
				cameraPosition.target.longitude);
		HttpRequestManager.getInstance().attachToCallback(request
			.setPage(0),
			new NearbyRoamingCallback(this));
	}

	/**
	 * A client is only built when none exists, so a repeated activate just replaces the listener;
	 * after deactivate the client is gone and a new one is created here.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(getActivity());
			AMapLocationClientOption locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	/**
	 * Clearing the listener first makes onLocationChanged drop any fix that arrives after
	 * deactivation.
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * Both in-progress and finished moves update the position so a search uses wherever the map
	 * points now; null positions are skipped to keep the last good one.
	 */
	@Override
	public void onCameraChange(CameraPosition camera) {
		if(camera != null){
			cameraPosition = camera;
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition camera) {
		if(camera != null){
			cameraPosition = camera;
		}
	}


	@Override
	public View onCreateView(
		LayoutInflater inflater, 
		ViewGroup container, 
		Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_layout, container, false);
		// A map view left from an earlier view creation is destroyed and aMap cleared, so the map
		// below is taken from the newly inflated view.
		if (mapView != null) {
			mapView.onDestroy();
			aMap = null;
		}
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		// The map is fetched again from each newly built map view.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setupLocationStyle();
		loadingDialog = new LoadingDialog(getActivity());
		aMap.setOnCameraChangeListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		mapView.onDestroy();
	}

	/**
	 * A fix reaches the map only while activated and only when it is non-null with error code 0.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (locationChangedListener != null && amapLocation != null && amapLocation.getErrorCode() == 0) {
			locationChangedListener.onLocationChanged(amapLocation);
		}
	}

	/**
	 * Besides pausing the map view, this dismisses a showing dialog and stops location updates
	 * through deactivate, so no client keeps running while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		mapView.onPause();
		deactivate();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
