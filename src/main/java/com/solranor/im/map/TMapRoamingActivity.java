/*
 * Turns the map screen into a roaming picker: it hides the result list, makes nearby searches do
 * nothing, and on a toolbar click requests the first page of nearby people around the map center.
 * The JSON reply and the center coordinates are passed to the roaming list screen. centerLatLng is
 * shared state: onMapLoaded sets it from the camera target if empty, and requests are skipped
 * until it exists.
 */
package com.solranor.im.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.NearbyPeopleTypeOneAction;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONObject;

public class TMapRoamingActivity extends TMapActivity {
    private void onRoamingClick(View view) {
        requestRoamingList();
    }

    private void requestRoamingList() {
        // Clicks that arrive before a center is known return before the waiting dialog is shown,
        // so no dialog is left open.
        if (centerLatLng == null) return;

        showWaitingDialog();

        // Page 0 asks for the first page, and the gender filter comes from the stored nearby
        // filter.
        HttpRequestManager.getInstance().attachToActivity(this,
                new NearbyPeopleTypeOneAction().setLocation(
                        centerLatLng.getLatitude(),
                        centerLatLng.getLongitude()
                ).setGender(PropertyStore.getNearbyFilter()).setPage(0),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject json) {
                        Bundle bundle = new Bundle();
                        // A Bundle cannot hold a JSONObject, so the reply is passed as its string
                        // form.
                        bundle.putString("list", json.toString());
                        bundle.putDouble("long", centerLatLng.getLongitude());
                        bundle.putDouble("lati", centerLatLng.getLatitude());
                        ActivityLauncher.launchActivity(
                                TMapRoamingActivity.this, RoamingListActivity.class, false, bundle);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the waiting dialog opened before the request.
                        hideWaitingDialog();
                    }
                });
    }

    @Override
    protected void searchNearby() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView.setVisibility(View.GONE);
        toolbarLayout.findViewById(R.id.e).setOnClickListener(
                this::onRoamingClick);
        toolbarLayout.findViewById(R.id.d).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkCurrentActivity();
    }

    private void checkCurrentActivity() {
        ZugaIM app = ZugaIM.getInstance();
        Activity activity = app.getCurrent();

        if (activity != null) {
            activity.equals(this);
        }
    }

    @Override
    public void onMapLoaded() {
        addCenterMarker();
        // Only an empty center is filled, so a center that is already set is kept.
        if (centerLatLng == null) {
            centerLatLng = map.getCameraPosition().target;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
