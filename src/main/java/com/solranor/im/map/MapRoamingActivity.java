/*
 * Reuses the map picker to request a roaming list for the point under the centre pin. The nearby
 * list and the search button are hidden, and submit sends the centre coordinates and account ID to
 * the roaming request instead of returning a result. A successful reply opens RoamingListActivity
 * with the reply JSON and the coordinates, and analytics sessions follow resume and pause.
 */
package com.solranor.im.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.umeng.analytics.MobclickAgent;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.request.RoamingRequestBuilder;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.mvp.account.AccountApi;

import org.json.JSONObject;

public class MapRoamingActivity extends MapActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the parent's onCreate, so the views already exist; the new submit listener
        // replaces the parent's returnResult handler.
        bottomList.setVisibility(View.GONE);

        toolbar.findViewById(R.id.action_submit).setOnClickListener(this::onRoamClick);
        toolbar.findViewById(R.id.action_search).setVisibility(View.GONE);
    }

    private void onRoamClick(View view) {
        requestRoamingList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        checkCurrentActivity();
    }

    private void checkCurrentActivity() {
        Activity currentActivity = ZugaIM.getInstance().getCurrent();
        if (currentActivity != null) {
            currentActivity.equals(this);
        }
    }

    @Override
    public void onMapLoaded() {
        // Unlike the parent, this ignores any starting point from the intent and seeds centerPoint
        // from the camera when nothing has set it, so submit works right after load.
        addCenterMarker();

        if (centerPoint == null) {
            CameraPosition cameraPosition = map.getCameraPosition();
            centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    private void requestRoamingList() {
        if (centerPoint == null) {
            return;
        }

        // onFinish hides the dialog; onSuccess reads centerPoint when the reply arrives and passes
        // the JSON and coordinates under the keys list, long and lati.
        showWaitingDialog();

        AccountApi.getInstance().requestRoaming(this, new RoamingRequestBuilder().setLocation(centerPoint.getLatitude(), centerPoint.getLongitude()).setUserId(AccountHelper.getAccountId()).setPage(0), new AccountApi.AccountApiCallback() {
            @Override
            public void onFinish() {
                hideWaitingDialog();
            }

            @Override
            public void onSuccess(JSONObject json) {
                Bundle bundle = new Bundle();
                bundle.putString("list", json.toString());
                bundle.putDouble("long", centerPoint.getLongitude());
                bundle.putDouble("lati", centerPoint.getLatitude());

                ActivityLauncher.startActivity(MapRoamingActivity.this, RoamingListActivity.class, false, bundle);
            }
        });
    }
}
