/*
 * Handles the reply to MapFragment's nearby search: both outcomes dismiss the loading dialog. A
 * JSON reply is passed as a string, together with the camera target's longitude and latitude, to
 * RoamingListActivity.
 */
package com.solranor.im.fragments;

import android.os.Bundle;

import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.manager.ActivityLauncher;

import org.json.JSONObject;

class NearbyRoamingCallback extends JsonCallback {

	final MapFragment fragment;

	NearbyRoamingCallback(MapFragment mapFragment) {
		fragment = mapFragment;
	}

	@Override
	protected void onMessage(String error) {
		fragment.loadingDialog.dismiss();
	}

	@Override
	public void onJson(JSONObject object) {
		fragment.loadingDialog.dismiss();
		Bundle bundle = new Bundle();
		bundle.putString("list", object.toString());
		// Coordinates are read when the reply arrives, so they reflect where the camera points
		// then, not when the search was sent.
		bundle.putDouble("long", fragment.cameraPosition.target.longitude);
		bundle.putDouble("lati", fragment.cameraPosition.target.latitude);
		ActivityLauncher.start(
			fragment.getActivity(), 
			RoamingListActivity.class, false, bundle);
	}

}
