package com.solranor.im.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.helper.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

import stubserver.MapEndpoints;
import stubserver.StubServer;

/**
 * The map screens as chat, the location message and the home list open them, and the start-up location report;
 * the device's location comes from Android's LocationManager, which the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private Application app;

    @Before
    public void start() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        // the app's account manager outlives the test: sign out so later tests start signed out
        AccountManager.getInstance().clearAccount();
        StubServer.stop();
    }

    private void deviceAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    private static JSONObject signIn(long id) throws Exception {
        JSONObject config = new JSONObject();
        for (String key : new String[]{"matchContacts", "friendVerify", "strangeMessage", "searchByPhone", "searchByID",
                "stealthVisit", "momentProtect", "hideFollowing", "hideFollower", "searchByName", "searchByCode"}) {
            config.put(key, false);
        }
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id))
                .put("basic", new JSONObject().put("nickName", "n" + id).put("gender", 1).put("marriage", 0)
                        .put("profiles", new JSONArray().put("")))
                .put("config", config)
                .put("other", new JSONObject());
        StubServer.state().accounts.put(id, account);
        StubServer.state().deviceAccount = id;
        return account;
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 500 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            got = value.get();
        }
        return got;
    }

    @Test
    public void pickerSendsBackWhereTheDeviceIs() throws Exception {
        deviceAt(43.8171, 87.6124);
        // ChatFragment's grid opens the picker without extras, for a result
        TMapActivity picker = Robolectric.buildActivity(TMapActivity.class, new Intent()).setup().get();
        await(() -> picker.centerLatLng != null && picker.centerLatLng.getLatitude() > 43 ? true : null);
        picker.findViewById(R.id.d).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(43.8171, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(87.6124, result.getDoubleExtra("longitude", 0), 1e-6);
        assertEquals(15, result.getIntExtra("zoom_level", 0));
    }

    @Test
    public void shownPlaceGoesToTheInstalledNavigationApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        // a location message in chat opens the place through TRoadNavigateActivity.Open
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        TRoadNavigateActivity.Open(chat, 40.0, 116.3, 15F);
        Intent open = shadowOf(chat).getNextStartedActivity();
        TRoadNavigateActivity place = Robolectric.buildActivity(TRoadNavigateActivity.class, open).setup().get();

        place.findViewById(R.id.T0).performClick();
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.F5);
        apps.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 600, 200);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.getChildAt(0).performClick();

        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        String uri = navigate.getData().toString();
        assertTrue(uri, uri.startsWith("androidamap://navi?") && uri.contains("lat=40.000000&lon=116.300000"));
    }

    @Test
    public void baiduNavigationGetsTheBaiduOffsetOfThePlace() throws Exception {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        TRoadNavigateActivity.Open(chat, 40.0, 116.3, 15F);
        TRoadNavigateActivity place = Robolectric.buildActivity(TRoadNavigateActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();

        place.findViewById(R.id.T0).performClick();
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.F5);
        apps.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 600, 200);
        apps.getChildAt(0).performClick();

        // Baidu's map reads BD-09: the national (GCJ-02) place moves by about +0.006 / +0.0065
        Intent navigate = shadowOf(place).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        String uri = navigate.getData().toString();
        java.util.regex.Matcher latlng = java.util.regex.Pattern.compile("latlng:([0-9.]+),([0-9.]+)").matcher(uri);
        assertTrue(uri, latlng.find());
        assertEquals(40.0060, Double.parseDouble(latlng.group(1)), 0.0005);
        assertEquals(116.3065, Double.parseDouble(latlng.group(2)), 0.0005);
    }

    @Test
    public void roamingListsThePeopleAroundTheMapCentre() throws Exception {
        signIn(301);
        signIn(300);
        // someone else was seen near the map's start centre
        MapEndpoints.seen(301, 39.9089, 116.3975);
        TMapRoamingActivity roaming = Robolectric.buildActivity(TMapRoamingActivity.class).setup().get();
        roaming.findViewById(R.id.e).performClick();

        Intent list = await(() -> {
            Intent started = shadowOf(roaming).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && RoamingListActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        assertNotNull(list);
        JSONArray people = new JSONObject(list.getStringExtra("list")).getJSONArray("peoples");
        assertEquals(1, people.length());
        assertEquals(roaming.centerLatLng.getLatitude(), list.getDoubleExtra("lati", 0), 1e-9);
    }

    @Test
    public void startUpReportsWhereTheDeviceIs() throws Exception {
        AccountManager.getInstance().updateAccount(signIn(310));
        deviceAt(43.8171, 87.6124);
        boolean[] done = {false};
        AccountManager.getInstance().requestLocation(() -> done[0] = true);

        double[] seen = await(() -> MapEndpoints.lastSeen(310));
        assertTrue(done[0]);
        assertEquals(43.8171, seen[0], 1e-6);
        assertEquals(87.6124, seen[1], 1e-6);
    }
}
