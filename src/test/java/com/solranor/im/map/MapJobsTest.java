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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.events.AccountListEvent;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.search.UserViewHolder;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import com.solranor.ui.horizontallistview.HorizontalListView;

import org.greenrobot.eventbus.EventBus;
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
import java.util.Collections;
import java.util.List;

import stubserver.ChatEndpoints;
import stubserver.MapEndpoints;
import stubserver.MomentsEndpoints;
import stubserver.StubServer;

/**
 * The map screens as chat, the location message and the home list open them, and the start-up location report;
 * people nearby (leaving from the filter, the next page); a moment's place opened on the map; a place forwarded
 * from the map. The device's location comes from Android's LocationManager, which the test sets.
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

    /** The chat's place message (its map B5): its list row shows the member mark. */
    private static void placeRowShowsTheMemberMark() throws InterruptedException {
        Jobs.await(() -> Jobs.view(R.id.B5) != null);
        View row = Jobs.view(R.id.B5);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertTrue("the mark shows", Jobs.pictureShows(row, R.id.wb));
    }

    /** A place a member sends carries the member mark, as the member's other messages do. */
    @Test
    public void placeSentByAMemberCarriesTheMemberMark() throws Exception {
        Jobs.signIn(300, "Me");
        Jobs.account(302, "Bat").getJSONObject("other").put("paidExpireTime", System.currentTimeMillis() + 86_400_000L);
        StubServer.State.of(StubServer.state().friends, 300).add(302L);
        ChatEndpoints.sendAs(302, new JSONObject().put("latitude", 40.0).put("longitude", 116.3).put("zoom", 15).toString(), 8, 1, 300);
        ChatEndpoints.sendAs(302, "Sain uu", 0, 1, 300);
        Screen screen = Screen.launch().click(R.id.n6);
        Jobs.await(() -> Jobs.shown("Sain uu"));
        screen.click("Sain uu");
        placeRowShowsTheMemberMark();
    }

    /** A place a member picks and sends carries the member mark on his own row, as his own texts do. */
    @Test
    public void placeAMemberSendsCarriesTheMemberMarkOnHisOwnRow() throws Exception {
        deviceAt(43.8171, 87.6124);
        JSONObject me = Jobs.signIn(300, "Me");
        me.getJSONObject("other").put("paidExpireTime", System.currentTimeMillis() + 86_400_000L);
        com.solranor.im.helper.AccountManager.getInstance().updateAccount(me);
        Jobs.account(302, "Bat");
        StubServer.State.of(StubServer.state().friends, 300).add(302L);
        StubServer.State.of(StubServer.state().friends, 302).add(300L);
        ChatEndpoints.sendAs(302, "Sain uu", 0, 1, 300);
        Screen screen = Screen.launch().click(R.id.n6);
        Jobs.await(() -> Jobs.shown("Sain uu"));
        screen.click("Sain uu");
        screen.click(R.id.c3);
        Jobs.await(() -> Jobs.shown(app.getString(R.string.yb)));
        screen.click(app.getString(R.string.yb));
        TMapActivity picker = (TMapActivity) screen.activity();
        Jobs.await(() -> picker.centerLatLng != null && picker.centerLatLng.getLatitude() > 43);
        screen.click(R.id.d);
        Jobs.await(() -> lastTo(302) != null && lastTo(302).optInt("mt") == 8);
        placeRowShowsTheMemberMark();
    }

    @Test
    public void placeSentInTheChatOpensInTheInstalledNavigationApp() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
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
        // the two installed apps side by side (layout d: at match_parent the first filled the list)
        assertEquals(2, apps.getAdapter().getItemCount());
        View second = apps.getChildAt(1);
        assertTrue("second app at " + second.getLeft() + ".." + second.getRight(), second.getRight() <= apps.getWidth());
        second.performClick();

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
        // hers: the profile's own window shows her name
        Activity profile = screen.activity();
        Jobs.await(() -> Jobs.withText(profile.getWindow().getDecorView(), "Saraa") != null);
    }

    /** From the start, the roaming list (square, roaming, the map's list button): 21 people named name 1..21 around the map's centre. */
    private Screen roamingList(long me, String name) throws Exception {
        Jobs.signIn(me, "Me");
        deviceAt(39.9089, 116.3975);
        for (int i = 1; i <= 21; i++) {
            Jobs.account(me + i, name + " " + i);
            MapEndpoints.seen(me + i, 39.9089 + i * 0.001, 116.3975);
        }
        Screen screen = Screen.launch();
        screen.click(R.id.r6).click(app.getString(R.string.ub));
        screen.click(R.id.e);
        Jobs.await(() -> screen.follow().activity() instanceof RoamingListActivity && Jobs.shown(name + " 1"));
        return screen;
    }

    /**
     * The roaming list, more than a page of people around the map's centre: swiped to its end it loads the farthest;
     * pulled back to refresh, it shows the first page again, and swiped to its end once more it loads the farthest again.
     */
    @Test
    public void roamingListSwipedToItsEndLoadsTheNextPage() throws Exception {
        Screen screen = roamingList(360, "Rider");
        Jobs.swipeToEndUntil("Rider 1", "Rider 21");
        HorizontalListView list = (HorizontalListView) screen.activity().findViewById(R.id.horizontal_list);
        RecyclerView people = list.getRecyclerView();
        // back at the start, the list is pulled to refresh: the first page replaces the rows
        people.scrollToPosition(0);
        Jobs.idle();
        View refresher = list.findViewById(R.id.refresher);
        Jobs.pull(refresher, refresher.getHeight() / 2f);
        Jobs.await(() -> people.getAdapter().getItemCount() == 20 && Jobs.shown("Rider 1"));
        Jobs.swipeToEndUntil("Rider 1", "Rider 21");
    }

    /** The roaming list swiped to its end shows the later people in rows that scrolled away, not in new ones. */
    @Test
    public void roamingListReusesTheRowsScrolledAway() throws Exception {
        Screen screen = roamingList(360, "Rider");
        RecyclerView rows = ((HorizontalListView) screen.activity().findViewById(R.id.horizontal_list)).getRecyclerView();
        // each person's row that scrolled away, with the place it had then
        java.util.Map<RecyclerView.ViewHolder, Integer> left = new java.util.HashMap<>();
        rows.addRecyclerListener(row -> left.put(row, row.getLayoutPosition()));
        Jobs.swipeToEndUntil("Rider 1", "Rider 20");
        boolean reused = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            reused |= row instanceof UserViewHolder && left.containsKey(row) && left.get(row) != row.getLayoutPosition();
        }
        assertTrue(reused);
    }

    /**
     * The roaming list whose next page the server fails once: taken back to its start and swiped to its end again, it
     * asks for that page again and adds it after the first.
     */
    @Test
    public void roamingListAsksAgainForTheNextPageThatFailed() throws Exception {
        Screen screen = roamingList(360, "Rider");
        String path = "/service/location/peoples";
        StubServer.Endpoint people = StubServer.endpoint(path);
        List<Integer> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.register(path, call -> {
            pages.add(call.params.optInt("page"));
            if (pages.size() == 1) throw new StubServer.Failure(10000, "busy");
            return people.handle(call);
        });
        RecyclerView rows = ((HorizontalListView) screen.activity().findViewById(R.id.horizontal_list)).getRecyclerView();
        Jobs.await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return pages.size() == 1;
        });
        rows.scrollToPosition(0);
        Jobs.idle();
        Jobs.swipeToEndUntil("Rider 1", "Rider 21");
        assertEquals(java.util.Arrays.asList(1, 1), pages);
    }

    /**
     * The roaming list under the gender the people nearby filter keeps (men): its next page, like its first, lists
     * only men, and the women farther off never show.
     */
    @Test
    public void roamingListNextPageKeepsTheNearbyGenderFilter() throws Exception {
        for (int i = 1; i <= 5; i++) {
            Jobs.account(430 + i, "Milker " + i).getJSONObject("basic").put("gender", 2);
            MapEndpoints.seen(430 + i, 39.9089 + 0.03 + i * 0.001, 116.3975);
        }
        // the filter an earlier visit to people nearby saved (its gender is kept in minAge)
        com.solranor.im.helper.PropertyStore.NearbyFilter filter = new com.solranor.im.helper.PropertyStore.NearbyFilter();
        filter.minAge = 1;
        com.solranor.im.helper.PropertyStore.setPeopleFilter(filter);
        Screen screen = roamingList(400, "Rider");
        // swiped to its end, the list loads its next page
        RecyclerView rows = ((HorizontalListView) screen.activity().findViewById(R.id.horizontal_list)).getRecyclerView();
        com.solranor.im.adapters.SearchResultAdapter people = (com.solranor.im.adapters.SearchResultAdapter) rows.getAdapter();
        Jobs.await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return people.getDataSize() > 20;
        });
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < people.getDataSize(); i++) names.append(people.getItem(i).getNickName()).append(", ");
        assertEquals(names.toString(), 21, people.getDataSize());
        assertTrue(names.toString(), !names.toString().contains("Milker"));
    }

    /** A roaming search around a place the map was dragged to lists the people there; the own place stays the device's. */
    @Test
    public void roamingSearchElsewhereLeavesTheOwnPlace() throws Exception {
        Jobs.account(331, "Saraa");
        Jobs.signIn(330, "Me");
        deviceAt(43.8171, 87.6124);
        MapEndpoints.seen(331, 39.9091, 116.3978);
        Screen screen = Screen.launch();
        Jobs.await(() -> MapEndpoints.lastSeen(330) != null);
        screen.click(R.id.r6).click(app.getString(R.string.ub));
        TMapRoamingActivity roaming = (TMapRoamingActivity) screen.activity();
        roaming.map.moveCamera(com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory.newLatLngZoom(
                new com.tencent.tencentmap.mapsdk.maps.model.LatLng(39.9089, 116.3975), 15));
        Jobs.await(() -> roaming.centerLatLng != null && roaming.centerLatLng.getLatitude() < 40);
        screen.click(R.id.e);
        Jobs.await(() -> screen.follow().activity() instanceof RoamingListActivity && Jobs.shown("Saraa"));
        assertEquals(43.8171, MapEndpoints.lastSeen(330)[0], 1e-6);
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

    /** The square tab's view rebuilt while its fragment stays (as on a back stack return): people nearby posted after that show on its row. */
    @Test
    public void squareTabRebuiltStillShowsWhoIsNearby() throws Exception {
        Jobs.signIn(380, "Me");
        Screen screen = Screen.launch();
        screen.click(R.id.r6);
        Fragment square = FragmentManager.findFragment(Jobs.withText(Screen.roots().get(0), app.getString(R.string.A9)));
        square.getParentFragmentManager().beginTransaction().detach(square).commitNow();
        square.getParentFragmentManager().beginTransaction().attach(square).commitNow();
        EventBus.getDefault().post(new AccountListEvent(Collections.singletonList((AccountBriefParser) new AccountBriefParser()
                .decode(new JSONObject().put("i", 381).put("n", "Saraa").put("p", "").put("r", 0)))));
        Jobs.await(() -> Jobs.view(R.id.H6) != null);
    }

    /** The nearby filter's reset row ("clear my location and leave people nearby"), confirmed: the server forgets the place. */
    @Test
    public void nearbyPeopleLeftFromTheFilterClearsTheOwnLocation() throws Exception {
        Jobs.account(321, "Saraa");
        Jobs.signIn(320, "Me");
        deviceAt(43.8171, 87.6124);
        MapEndpoints.seen(321, 43.8172, 87.6125);
        Screen screen = Screen.launch();
        screen.click(R.id.r6).click(app.getString(R.string.A9)).click(R.id.M0);
        Jobs.await(() -> Jobs.shown("Saraa") && MapEndpoints.lastSeen(320) != null);
        // the toolbar's filter button, its reset row, the question's confirm button
        screen.click(Jobs.view(R.id.A0)).click(R.id.l1).click(app.getString(R.string.P2));
        Jobs.await(() -> MapEndpoints.lastSeen(320) == null);
        // back on the list, which shows its "show me" button again instead of the people
        Jobs.await(() -> Jobs.view(R.id.M0) != null && !Jobs.shown("Saraa"));
    }

    /** A moment's place: its card's place opens the place's page, whose map button shows the place on the map. */
    @Test
    public void momentsPlaceOpensOnTheMapFromItsPage() throws Exception {
        Jobs.signIn(330, "Me");
        long place = MomentsEndpoints.addLocation(330, "Home pasture");
        MomentsEndpoints.placeMoment(MomentsEndpoints.addMoment(330, "Moving camp"), place);
        Screen screen = Screen.launch();
        Jobs.await(() -> Jobs.shown("Home pasture"));
        screen.click("Home pasture");
        Jobs.await(() -> Jobs.view(R.id.sd) != null);
        screen.click(Jobs.view(R.id.sd));
        assertTrue(screen.activity().getClass().getName(), screen.activity() instanceof TRoadNavigateActivity);
        TRoadNavigateActivity map = (TRoadNavigateActivity) screen.activity();
        // the map shows the place the server keeps (40.8, 111.6)
        Jobs.await(() -> map.map.getCameraPosition().target != null
                && map.map.getCameraPosition().target.getLatitude() == 40.8
                && map.map.getCameraPosition().target.getLongitude() == 111.6);
    }

    /** A place sent in the chat, opened on the map: the map's forward button sends the place on to another friend. */
    @Test
    public void placeOpenedFromTheChatIsForwardedToAnotherFriend() throws Exception {
        Jobs.signIn(300, "Me");
        Jobs.account(303, "Saraa");
        StubServer.State.of(StubServer.state().friends, 300).add(303L);
        StubServer.State.of(StubServer.state().friends, 303).add(300L);
        com.solranor.im.model.Friend friend = new com.solranor.im.model.Friend();
        friend.setAccountID(303);
        friend.replace();
        com.solranor.im.model.AccountSimple.insert(new JSONObject().put("accountID", 303).put("signinTime", 0)
                .put("gender", 0).put("marriage", 0).put("profile", "").put("nickName", "Saraa"));
        Screen screen = chatWith302(new JSONObject().put("latitude", 40.0).put("longitude", 116.3).put("zoom", 15).toString(), 8);
        Jobs.await(() -> Jobs.view(R.id.B5) != null);
        screen.click(R.id.B5);
        assertTrue(screen.activity() instanceof TRoadNavigateActivity);
        // the map's forward button, the friend, then OK under the preview
        screen.click(R.id.E0);
        Jobs.await(() -> Jobs.shown("Saraa"));
        screen.click("Saraa").click(app.getString(android.R.string.ok));
        Jobs.await(() -> lastTo(303) != null && lastTo(303).optInt("mt") == 8);
        JSONObject place = new JSONObject(lastTo(303).getString("mc"));
        assertEquals(40.0, place.getDouble("latitude"), 1e-6);
        assertEquals(116.3, place.getDouble("longitude"), 1e-6);
    }

    /**
     * People nearby, more than a page of them: the square tab's row shows three, and the list, swiped to its end,
     * loads the next page (the farthest one).
     */
    @Test
    public void nearbyPeopleSwipedToTheEndLoadTheNextPage() throws Exception {
        Jobs.signIn(340, "Me");
        deviceAt(43.8171, 87.6124);
        for (int i = 1; i <= 21; i++) {
            Jobs.account(340 + i, "Herder " + i);
            MapEndpoints.seen(340 + i, 43.8171 + i * 0.001, 87.6124);
        }
        Screen screen = Screen.launch();
        // the square tab's people nearby row shows the nearest three of the start-up report's answer
        screen.click(R.id.r6);
        Jobs.await(() -> Jobs.view(R.id.J6) != null);
        screen.click(app.getString(R.string.A9)).click(R.id.M0);
        Jobs.await(() -> Jobs.shown("Herder 1"));
        Jobs.swipeToEndUntil("Herder 1", "Herder 21");
    }

    /** People nearby with no one around: a finger pulling across the middle of the screen refreshes the list, which shows who came since. */
    @Test
    public void nearbyPeopleWithNoOneAroundRefreshWhenPulledAcrossTheScreen() throws Exception {
        Jobs.signIn(370, "Me");
        deviceAt(43.8171, 87.6124);
        Screen screen = Screen.launch();
        screen.click(R.id.r6).click(app.getString(R.string.A9)).click(R.id.M0);
        // the list's empty row
        Jobs.await(() -> Jobs.view(R.id.l2) != null);
        Jobs.account(371, "Saraa");
        MapEndpoints.seen(371, 43.8172, 87.6125);
        Jobs.pull(screen.activity().getWindow().getDecorView(), 1000);
        Jobs.await(() -> Jobs.shown("Saraa"));
    }
}
