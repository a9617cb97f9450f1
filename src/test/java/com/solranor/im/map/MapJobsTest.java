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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import com.solranor.ui.horizontallistview.HorizontalListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.ChatEndpoints;
import stubserver.MapEndpoints;
import stubserver.StubServer;

/**
 * The map screens as chat, the location message and the home list open them, and the start-up location report;
 * the device's location comes from Android's LocationManager, which the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MapJobsTest {
    private Application app;

    @Rule
    public final TestRule server = Jobs.server();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws Exception {
        // the app's message connection and location fix outlive the test (the rule signs out): disconnect, drop them
        ConnectionManager.getInstance().disconnect();
        Field fix = Class.forName("com.solranor.im.helper.LocationHelper").getDeclaredField("lastLocation");
        fix.setAccessible(true);
        fix.set(null, null);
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

    /** Signed in as 300, a friend of 302, who sent the given message (if any) and then "Sain uu": the chat with 302. */
    private static Screen chatWith302(String content, int type) throws Exception {
        Jobs.signIn(300, "Me");
        Jobs.account(302, "Bat");
        StubServer.State.of(StubServer.state().friends, 300).add(302L);
        StubServer.State.of(StubServer.state().friends, 302).add(300L);
        if (content != null) ChatEndpoints.sendAs(302, content, type, 1, 300);
        ChatEndpoints.sendAs(302, "Sain uu", 0, 1, 300);
        Screen screen = Screen.launch().click(R.id.n6);
        Jobs.await(() -> Jobs.shown("Sain uu"));
        return screen.click("Sain uu");
    }

    private static JSONObject lastTo(long account) {
        List<JSONObject> inbox = ChatEndpoints.inboxes.get(account);
        return inbox == null || inbox.isEmpty() ? null : inbox.get(inbox.size() - 1);
    }

    @Test
    public void placePickedInTheChatReachesThePeer() throws Exception {
        deviceAt(43.8171, 87.6124);
        Screen screen = chatWith302(null, 0);
        // the plus panel's location entry opens the picker, which starts where the device is
        screen.click(R.id.c3);
        Jobs.await(() -> Jobs.shown(app.getString(R.string.yb)));
        screen.click(app.getString(R.string.yb));
        TMapActivity picker = (TMapActivity) screen.activity();
        Jobs.await(() -> picker.centerLatLng != null && picker.centerLatLng.getLatitude() > 43);
        screen.click(R.id.d);

        Jobs.await(() -> lastTo(302) != null && lastTo(302).optInt("mt") == 8);
        JSONObject place = new JSONObject(lastTo(302).getString("mc"));
        assertEquals(43.8171, place.getDouble("latitude"), 1e-6);
        assertEquals(87.6124, place.getDouble("longitude"), 1e-6);
    }

    @Test
    public void placeSentInTheChatOpensInTheInstalledNavigationApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        Screen screen = chatWith302(new JSONObject().put("latitude", 40.0).put("longitude", 116.3).put("zoom", 15).toString(), 8);
        // the location message's map opens the place
        Jobs.await(() -> Jobs.view(R.id.B5) != null);
        screen.click(R.id.B5);
        TRoadNavigateActivity place = (TRoadNavigateActivity) screen.activity();
        // the map shows the place
        Jobs.await(() -> place.map.getCameraPosition().target != null
                && place.map.getCameraPosition().target.getLatitude() == 40.0 && place.map.getCameraPosition().target.getLongitude() == 116.3);

        screen.click(R.id.T0);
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
        Jobs.account(301, "Saraa");
        Jobs.signIn(300, "Me");
        // the map starts where the device is; someone else was seen near there
        deviceAt(39.9089, 116.3975);
        MapEndpoints.seen(301, 39.9091, 116.3978);
        Screen screen = Screen.launch();
        // the square tab's roaming row opens the roaming map; its toolbar button asks for the people around
        screen.click(R.id.r6).click(app.getString(R.string.ub));
        assertTrue(screen.activity() instanceof TMapRoamingActivity);
        screen.click(R.id.e);
        Jobs.await(() -> screen.follow().activity() instanceof RoamingListActivity && Jobs.shown("Saraa"));
        // asked around the map's centre
        assertEquals(39.9089, MapEndpoints.lastSeen(300)[0], 1e-4);
        assertEquals(116.3975, MapEndpoints.lastSeen(300)[1], 1e-4);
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
    public void squareTabShowsWhoIsNearbyAfterTheStartUpReport() throws Exception {
        Jobs.account(311, "Saraa");
        Jobs.signIn(310, "Me");
        deviceAt(43.8171, 87.6124);
        MapEndpoints.seen(311, 43.8172, 87.6125);
        // the start-up tasks of the app's start ask where the device is and tell the server
        Screen screen = Screen.launch();
        Jobs.await(() -> MapEndpoints.lastSeen(310) != null);
        double[] seen = MapEndpoints.lastSeen(310);
        assertEquals(43.8171, seen[0], 1e-6);
        assertEquals(87.6124, seen[1], 1e-6);
        // the report's answer lists the people around; the square tab's nearby row shows their avatars
        screen.click(R.id.r6);
        Jobs.await(() -> Jobs.view(R.id.H6) != null);
        assertTrue(Jobs.view(R.id.I6) == null);
    }
}
