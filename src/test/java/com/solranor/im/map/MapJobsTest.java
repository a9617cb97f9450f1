package com.solranor.im.map;

import static org.junit.Assert.assertEquals;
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
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.activities.SplashActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.testing.Screen;

import com.solranor.ui.horizontallistview.HorizontalListView;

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

import java.lang.reflect.Field;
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
    public void stop() throws Exception {
        // the app's account manager, start-up task queue and location fix outlive the test: sign out, drop them
        AccountManager.getInstance().clearAccount();
        Field fix = Class.forName("com.solranor.im.helper.LocationHelper").getDeclaredField("lastLocation");
        fix.setAccessible(true);
        fix.set(null, null);
        RunnableQueue queue = RunnableQueue.getInstance();
        queue.clear();
        for (String field : new String[]{"current", "busy"}) {
            Field f = RunnableQueue.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(queue, field.equals("busy") ? (Object) false : null);
        }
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
    public void roamingListShowsThePeopleAroundTheMapCentre() throws Exception {
        signIn(301).getJSONObject("basic").put("nickName", "Saraa");
        AccountManager.getInstance().updateAccount(signIn(300));
        // consent, guide and first sync were done at an earlier start
        SettingHelper.saveProtocolPrivacyVersion(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION);
        SettingHelper.saveGuidePage("8.0.0");
        PropertyStore.setFlag("data_sync_1", true);
        // the map starts where the device is; someone else was seen near there
        deviceAt(39.9089, 116.3975);
        MapEndpoints.seen(301, 39.9091, 116.3978);
        Screen screen = Screen.launch();
        // the square tab's roaming row opens the roaming map; its toolbar button asks for the people around
        screen.click(R.id.r6).click(app.getString(R.string.ub));
        assertTrue(screen.activity() instanceof TMapRoamingActivity);
        screen.click(R.id.e);
        await(() -> screen.follow().activity() instanceof RoamingListActivity && Screen.texts().contains("Saraa") ? true : null);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("Saraa"));
        // a tap on the person (the list's touch listener takes it) opens the profile
        RecyclerView people = ((HorizontalListView) screen.activity().findViewById(R.id.horizontal_list)).getRecyclerView();
        View row = people.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            people.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, row.getLeft() + 5, row.getTop() + 5, 0));
        }
        screen.follow();
        assertTrue(screen.activity().getClass().getName(), screen.activity() instanceof AccountDetailActivity);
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
