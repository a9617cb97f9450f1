package com.solranor.im.mvp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solranor.im.testing.Jobs.await;
import static com.solranor.im.testing.Jobs.find;
import static com.solranor.im.testing.Jobs.shown;
import static com.solranor.im.testing.Jobs.text;
import static com.solranor.im.testing.Jobs.withText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.AccountSettingActivity;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.FriendActivity;
import com.solranor.im.activities.GroupEditActivity;
import com.solranor.im.activities.GroupSettingActivity;
import com.solranor.im.activities.PhoneContactActivity;
import com.solranor.im.activities.QRCodeActivity;
import com.solranor.im.activities.RecentVisitorActivity;
import com.solranor.im.activities.ScannedGroupActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.activities.UserInfoEditActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.components.TwoSeekBar;
import com.solranor.im.fragments.BlockListFragment;
import com.solranor.im.fragments.GroupJoinFragment;
import com.solranor.im.fragments.GroupMemberRemoveFragment;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.Alias;
import com.solranor.im.helper.ContactUploadPrefs;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Chat;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.account.detail.AccountDetailFragment;
import com.solranor.im.mvp.moment.detail.MomentDetailFragment;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.widgets.VerticalTextView;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import stubserver.ChatEndpoints;
import stubserver.ContactsEndpoints;
import stubserver.StubServer;

/**
 * Contacts' jobs through the app's screens, as the program opens them, against the stub server:
 * a profile, its follow and friend buttons, its follow lists (and their next page) and its contact settings (alias, card, report), friend requests,
 * joining a group from an invite link and from a scanned group card, the join screen's refusal of a missing preview,
 * the group settings (name, switches, QR card, quit, dissolve, members; its notice is in ChatJobsTest), people
 * nearby and QR cards; the own profile's editor (nickname, gender, marital status, birthday), a visitor opened
 * from the recent visitors, the contacts upload's follow button, the phone contacts' add friend, and a friend's
 * moment opened from his profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ContactsJobsTest {
    private static final long ME = 101;
    private static final long OTHER = 102;
    private static final long GROUP = 500;

    @Rule
    public final TestRule server = Jobs.server();

    /** A form POST to the stub server as the given account (another device than this one). */
    private static void postAs(long account, String path, String form) throws Exception {
        Jobs.post(path, "AID=" + account + "&AT=token" + account + "&" + form);
    }

    /** The privacy switches that are on for the test's accounts (searchable, friends verified...). */
    private static final String[] ON = {"matchContacts", "friendVerify", "strangeMessage", "searchByPhone",
            "searchByID", "searchByName", "searchByCode"};

    private static JSONObject account(long id, String name) throws Exception {
        return Jobs.account(id, name, ON);
    }

    /** The device is signed in as ME (the server knows the device, the app holds the account). */
    private static void signIn() throws Exception {
        Jobs.signIn(ME, "Me", ON);
    }

    /** This device's position, close to where the test's other accounts look for people nearby. */
    private static void locateHere() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.841);
        here.setLongitude(111.751);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(here);
    }

    /** A group of OTHER that ME is not in. */
    private static void othersGroup() throws Exception {
        account(OTHER, "Bat");
        StubServer.state().groups.put(GROUP, new JSONObject().put("groupID", GROUP).put("name", "Hiking")
                .put("notice", "").put("establishTime", 1L).put("creater", OTHER).put("alert", true)
                .put("members", new JSONArray().put(OTHER)));
    }

    /**
     * Taps the shown view of the id in the top activity with a finger (down, up): the vertical text
     * widgets take their clicks from their gesture detector, not from performClick.
     */
    private static void tap(Screen screen, int id) {
        // the last shown one: the screen pushed on top of the activity's others
        View view = find(screen.activity().getWindow().getDecorView(), id);
        if (view == null) {
            throw new IllegalStateException("no view of id " + id + " on screen: " + Screen.texts());
        }
        screen.click(view);
    }

    /** Taps the view that shows the text, in a dialog on top or else in the top activity. */
    private static void tapText(Screen screen, String text) {
        View found = null;
        for (View root : Screen.roots()) {
            boolean dialog = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            View view = dialog ? withText(root, text) : null;
            if (view != null) found = view;
        }
        if (found == null) found = withText(screen.activity().getWindow().getDecorView(), text);
        if (found == null) throw new IllegalStateException("nothing on screen shows " + text + ": " + Screen.texts());
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        screen.click(found);
    }

    /** Signed in, OTHER ("Bat") asks to be friends and ME accepts on Bat's profile, opened over the friend list. */
    private static Screen friendAcceptedOnItsProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/friend/request", "accountID=" + ME);
        Screen screen = newFriendsList();
        await(() -> shown("Bat"));
        tapText(screen, "Bat");
        assertEquals(OTHER, screen.follow().activity().getIntent().getLongExtra("accountID", 0));
        await(() -> shown(text(R.string.A7)));
        tap(screen, R.id.p0);
        await(() -> shown(text(R.string.u7)));
        return screen;
    }

    /** The friend list's "new friends" row tapped: the recommendations and requests. */
    private static Screen newFriendsList() throws Exception {
        Screen screen = friendList();
        await(() -> shown("新的朋友"));
        tapText(screen, "新的朋友");
        return screen;
    }

    /** The app started from the launcher, the chat tab's right button: the friend list (FriendActivity). */
    private static Screen friendList() throws Exception {
        Screen screen = Screen.launch();
        await(() -> screen.follow().activity() instanceof TabActivity);
        tap(screen, R.id.n6);
        tap(screen, R.id.A0);
        assertTrue(screen.activity() instanceof FriendActivity);
        return screen;
    }

    /** Bat's profile from the start: he looked at mine, the Me tab's visitors column lists him, his row tapped. */
    private static Screen visitorsProfile() throws Exception {
        postAs(OTHER, "/service/account/find", "accountID=" + ME + "&mode=1");
        Screen screen = launchedAfterFirstSync();
        tap(screen, R.id.o6);
        tapText(screen, text(R.string.wd));
        assertTrue(screen.follow().activity() instanceof RecentVisitorActivity);
        await(() -> shown("Bat"));
        tapText(screen, "Bat");
        await(() -> screen.follow().activity() instanceof AccountDetailActivity);
        assertEquals(OTHER, screen.activity().getIntent().getLongExtra("accountID", 0));
        return screen;
    }

    /** The app started from the launcher: the Me tab's card opens my own profile. */
    private static Screen ownProfile() throws Exception {
        Screen screen = launchedAfterFirstSync();
        tap(screen, R.id.o6);
        screen.press(find(screen.activity().getWindow().getDecorView(), R.id.s5));
        assertTrue(screen.activity() instanceof AccountDetailActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Me") != null);
        return screen;
    }

    private static boolean membersOf(long groupId, long account) throws Exception {
        JSONArray members = StubServer.state().groups.get(groupId).getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getLong(i) == account) return true;
        }
        return false;
    }

    @Test
    public void profileShowsTheAccountAndItsFollowButtonFollows() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Screen screen = visitorsProfile();
        await(() -> shown("Bat"));
        int follow = Jobs.backgroundColour(find(screen.activity().getWindow().getDecorView(), R.id.o0));
        tap(screen, R.id.o0);
        await(() -> StubServer.State.of(StubServer.state().follows, ME).contains(OTHER));
        // the button now says the account is followed, and looks checked, not like the follow button
        await(() -> shown(text(R.string.Z3)));
        assertTrue(follow != Jobs.backgroundColour(find(screen.activity().getWindow().getDecorView(), R.id.i0)));
    }

    /** A profile of a hometown and an introduction of four lines (the most the editor takes): its header reads from the name, whole on the first screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void profileOfAHometownAndFourLinesOfIntroductionShowsTheNameOnTheFirstScreen() throws Exception {
        signIn();
        account(OTHER, "Bat").getJSONObject("basic").put("address", "呼和浩特")
                .put("introduction", "我在草原上养马\n每天早上骑马\n我是一名老师\n住在呼和浩特");
        Screen screen = visitorsProfile();
        await(() -> shown("Bat"));
        View name = find(screen.activity().getWindow().getDecorView(), R.id.td);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(shown.toShortString(), name.getGlobalVisibleRect(shown) && shown.width() == name.getWidth());
    }

    /** A profile's tab bar, its pictures tab chosen: the other tabs (the first and the third too) show the bar's one plain colour, only the chosen one marked. */
    @Test
    public void profileTabBarShowsItsUnchosenTabsAlike() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Screen screen = visitorsProfile();
        await(() -> shown(text(R.string.K8)));
        tap(screen, R.id.F3);
        View window = screen.activity().getWindow().getDecorView();
        int plain = ((android.graphics.drawable.ColorDrawable) find(window, R.id.H3).getBackground()).getColor();
        for (int tab : new int[]{R.id.E3, R.id.F3, R.id.G3}) {
            android.graphics.drawable.Drawable shown = find(window, tab).getBackground();
            assertTrue(String.valueOf(shown), shown instanceof android.graphics.drawable.ColorDrawable
                    && ((android.graphics.drawable.ColorDrawable) shown).getColor() == plain);
        }
        assertTrue(find(window, R.id.F3).isSelected() && !find(window, R.id.E3).isSelected());
    }

    /** A member's profile lights its VIP label (selected): it reads in another colour than a non-member's, mine. */
    @Test
    public void aMembersProfileLightsItsVipLabel() throws Exception {
        signIn();
        account(OTHER, "Bat").getJSONObject("other").put("paidExpireTime", System.currentTimeMillis() + 86400000L);
        Screen screen = visitorsProfile();
        await(() -> shown("Bat"));
        VerticalTextView label = (VerticalTextView) find(screen.activity().getWindow().getDecorView(), R.id.I3);
        ActivityLauncher.openAccountDetail(screen.activity(), ME, 0);
        screen.follow();
        await(() -> shown("Me"));
        VerticalTextView mine = (VerticalTextView) find(screen.activity().getWindow().getDecorView(), R.id.I3);
        assertTrue(label.isSelected() && !mine.isSelected()
                && label.getLayout().getPaint().getColor() != mine.getLayout().getPaint().getColor());
    }

    @Test
    public void hiddenFollowingListOfAnotherAccountIsRefusedAndItsFollowersOpen() throws Exception {
        signIn();
        Jobs.account(OTHER, "Bat", "hideFollowing");
        Screen screen = visitorsProfile();
        await(() -> shown("Bat"));
        // the header's following count, then its follower count
        tap(screen, R.id.z3);
        await(() -> shown(text(R.string.a)));
        tapText(screen, text(R.string.T2));
        tap(screen, R.id.y3);
        await(() -> ((FragmentActivity) screen.activity()).getSupportFragmentManager()
                .findFragmentByTag(AccountDetailFragment.class.getName() + OTHER) != null);
        assertFalse(shown(text(R.string.b)));
    }

    @Test
    public void inviteLinkPreviewsTheGroupAndJoinsIt() throws Exception {
        signIn();
        othersGroup();
        // Bat sends the group's "group_invite" share link to my chat as a link card
        ChatEndpoints.sendAs(OTHER, new JSONObject().put("u", ContactsEndpoints.inviteLink(GROUP)).put("i", "")
                .put("t", "Join us").toString(), 5, 1, ME);
        // a new process: its connection is down and pulls nothing yet (an earlier test's app left it up)
        com.solranor.im.helper.ConnectionManager.getInstance().disconnect();
        org.robolectric.util.ReflectionHelpers.setField(com.solranor.im.helper.ConnectionManager.getInstance(), "pulling", false);
        Screen screen = Screen.launch();
        await(() -> screen.follow().activity() instanceof TabActivity);
        tap(screen, R.id.n6);
        // the chat's row, its last message the card's title
        await(() -> Screen.texts().stream().anyMatch(t -> t.endsWith("Join us")));
        screen.click("Join us");
        await(() -> Jobs.view(R.id.W4) != null);
        tap(screen, R.id.W4);
        await(() -> screen.follow().activity() instanceof ScannedGroupActivity);
        await(() -> shown("Hiking (1)"));
        tap(screen, R.id.r0);
        await(() -> {
            try {
                return membersOf(GROUP, ME);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // the joined group is saved on the device with its members, and its chat opens
        await(() -> Group.find(GROUP) != null && Group.find(GROUP).hasMember(ME));
        await(() -> screen.follow().activity() instanceof ChatActivity
                && screen.activity().getIntent().getExtras().getLong("sessionValue") == GROUP);
    }

    @Test
    public void scannedGroupCardJoinsByItsKey() throws Exception {
        Screen screen = scannedGroupCard();
        assertEquals(GroupJoinFragment.TYPE_KEY,
                screen.activity().getIntent().getIntExtra(GroupJoinFragment.OPEN_TYPE, -1));
        tap(screen, R.id.r0);
        await(() -> {
            try {
                return membersOf(GROUP, ME);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Signed in, another's group scanned from the friend list: its join screen. */
    private static Screen scannedGroupCard() throws Exception {
        signIn();
        othersGroup();
        Screen screen = friendList().follow();
        // what the scanner hands on for a decoded frame (ActivityLauncherTarget.handleResult)
        FileHelper.openQrResult(screen.activity(), ContactsEndpoints.qrLink(FileHelper.TYPE_GROUP, GROUP), false);
        await(() -> screen.follow().activity() instanceof ScannedGroupActivity);
        return screen;
    }

    /** A scanned group card whose join the server refuses: the join screen stays, its waiting dialog closed, and I join nothing. */
    @Test
    public void scannedGroupCardRefusedAtItsJoinClosesTheWaitingDialog() throws Exception {
        Screen screen = scannedGroupCard();
        StubServer.register("/chat/group/join", call -> {
            throw new StubServer.Failure(10001, "邀请已失效");
        });
        tap(screen, R.id.r0);
        await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.solranor.im.components.ProgressTextDialog && d.isShowing()));
        assertTrue(screen.follow().activity() instanceof ScannedGroupActivity);
        assertFalse(membersOf(GROUP, ME));
    }

    @Test
    public void expiredInviteOpensNothingAndJoinScreenWithoutPreviewCloses() throws Exception {
        signIn();
        othersGroup();
        Screen screen = friendList().follow();
        Activity list = screen.activity();
        LinkHandler.openUrl(list, "https://www.app.example/web/share/group_invite/id/gone", null);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(list, screen.follow().activity());
        // opened without the server's preview (no "response"), the join screen closes at once
        Activity join = Robolectric.buildActivity(ScannedGroupActivity.class,
                new Intent().putExtra(GroupJoinFragment.OPEN_TYPE, GroupJoinFragment.TYPE_INVITATION)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(join.isFinishing());
    }

    @Test
    public void acceptedFriendRequestPutsTheFriendInTheFriendList() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/friend/request", "accountID=" + ME);
        Screen screen = friendList();
        assertFalse(shown("Bat"));
        // the new friends row, then the asker's row: his profile
        tapText(screen, "新的朋友");
        await(() -> shown("Bat"));
        tapText(screen, "Bat");
        // the request shows as the friend button's "accept"
        await(() -> shown(text(R.string.A7)));
        tap(screen, R.id.p0);
        await(() -> StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        await(() -> shown(text(R.string.u7)));
        // the chat tab's contacts button opens the friend list: the friend is in it
        Screen tabs = friendList();
        // the friend list's own window (the profile opened above shows the name too)
        await(() -> withText(tabs.activity().getWindow().getDecorView(), "Bat") != null);
    }

    @Test
    public void ownProfileEditSavesTheNewNickname() throws Exception {
        Screen screen = ownProfileEditor();
        // the rows stand in the order of their kinds: the surname after the name, on the first screen
        View surname = find(screen.activity().getWindow().getDecorView(), R.id.r9);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(shown.toShortString(), surname.getGlobalVisibleRect(shown) && shown.width() == surname.getWidth());
        // the name row: the vertical text input hands the typed name back
        typedInRow(screen, R.id.K6, "Batu");
        await(() -> shown("Batu"));
        savedAs(screen, "nickName", "Batu");
        // the device's account takes the server's answer (the Me tab and the next start read it)
        assertEquals("Batu", com.solranor.im.helper.AccountManager.getInstance().getAccount().getNickName());
    }

    /** A name typed in the editor, then left with its back button and "discard": the editor opened again shows none of it. */
    @Test
    public void ownProfileEditDiscardedLeavesTheNameAsItWas() throws Exception {
        Screen screen = ownProfileEditor();
        Activity editor = screen.activity();
        typedInRow(screen, R.id.K6, "Batu");
        await(() -> shown("Batu"));
        tap(screen, R.id.t0);
        tapText(screen, text(R.string.T2));
        assertTrue(editor.isFinishing());
        tap(screen, R.id.m0);
        assertTrue(screen.activity() instanceof UserInfoEditActivity);
        assertEquals(null, withText(screen.activity().getWindow().getDecorView(), "Batu"));
        assertEquals("Me", com.solranor.im.helper.AccountManager.getInstance().getAccount().getNickName());
    }

    @Test
    public void ownProfileListsAPhotoMoment() throws Exception {
        signIn();
        postAs(ME, "/timeline/moment/publish", "text=My+horse&images=%5B%22http%3A%2F%2F127.0.0.1%2Fh.jpg%22%5D");
        Screen screen = ownProfile();
        // the moments follow the header, past the screen's edge; the list's last row is its end
        RecyclerView rows = find(find(screen.activity().getWindow().getDecorView(), R.id.I2), RecyclerView.class);
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 2);
            return shown("My horse");
        });
    }

    @Test
    public void nearbyPeopleFilterKeepsThePeopleOfTheChosenAges() throws Exception {
        signIn();
        long sara = 103;
        account(OTHER, "Bat").getJSONObject("basic").put("birthday", LocalDate.now().minusYears(25).toString());
        account(sara, "Sara").getJSONObject("basic").put("birthday", LocalDate.now().minusYears(35).toString());
        postAs(OTHER, "/service/location/peoples", "latitude=40.84&longitude=111.75");
        postAs(sara, "/service/location/peoples", "latitude=40.84&longitude=111.75");
        locateHere();
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        // the square tab's people nearby row, then its "show me" button
        tap(screen, R.id.r6);
        tapText(screen, text(R.string.A9));
        tap(screen, R.id.M0);
        await(() -> shown("Bat") && shown("Sara"));
        // the toolbar's filter button; the age bar's upper thumb dragged from the bottom (40+) to the middle
        tap(screen, R.id.A0);
        TwoSeekBar ages = (TwoSeekBar) find(screen.activity().getWindow().getDecorView(), R.id.ba);
        ages.draw(new Canvas(Bitmap.createBitmap(ages.getWidth(), ages.getHeight(), Bitmap.Config.ARGB_8888)));
        dragBar(ages, ages.getHeight() - 1, ages.getHeight() / 2f);
        // the filter's confirm button: the list is asked again, up to about 29
        tap(screen, R.id.A0);
        await(() -> shown("Bat") && !shown("Sara"));
        // the filter again: both thumbs brought together just above the track's middle (the upper one there, the lower
        // one dragged onto it), a touch beside them, then both held there and dragged down: in the track's upper half
        // that moves the upper thumb (back to 40+), not the lower one pressed against it
        tap(screen, R.id.A0);
        TwoSeekBar again = (TwoSeekBar) find(screen.activity().getWindow().getDecorView(), R.id.ba);
        again.draw(new Canvas(Bitmap.createBitmap(again.getWidth(), again.getHeight(), Bitmap.Config.ARGB_8888)));
        float h = again.getHeight(), t = android.graphics.BitmapFactory.decodeResource(again.getResources(), R.drawable.Ch).getHeight();
        dragBar(again, h / 2 + 1, h / 2 + t / 4);
        dragBar(again, 0, h / 2);
        dragBar(again, h - 1, h - 1);
        dragBar(again, h / 2 - t / 4, h - 1);
        assertTrue(String.valueOf(again.getMaxValue()), again.getMaxValue() > 40);
        // confirmed: the list is asked again, from about 27 on
        tap(screen, R.id.A0);
        await(() -> shown("Sara") && !shown("Bat"));
    }

    /** A finger put down on the age bar at y from, moved to y to and lifted. */
    private static void dragBar(View bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    /** The recommendation of the uploaded phone contacts, tapped, opens the recommended account's profile. */
    @Test
    public void accountRecommendedFromThePhoneContactsOpensItsProfile() throws Exception {
        Screen screen = phoneContactsUploaded();
        tapText(screen, "Bat");
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof AccountDetailActivity);
        assertEquals(OTHER, screen.activity().getIntent().getLongExtra("accountID", 0));
    }

    /** Signed in after a registration, the tabs' contacts upload sent: the server recommends Bat, whose number it knows. */
    private static Screen phoneContactsUploaded() throws Exception {
        signIn();
        account(OTHER, "Bat");
        // what a registration leaves (RegisterSubmitPresenter): the tabs open the contacts upload
        ContactUploadPrefs.setContactRegistered(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the upload screen's button
        tap(screen, R.id.a3);
        // the server knows Bat's number from the address book: Bat is recommended
        await(() -> shown("Bat"));
        return screen;
    }

    @Test
    public void createdGroupIsInTheGroupList() throws Exception {
        signIn();
        // the group list's create button
        Screen screen = groupList(launchedAfterFirstSync());
        tap(screen, R.id.A0);
        // the name row asks for the name in the vertical text input
        tap(screen, R.id.F6);
        Activity input = screen.activity();
        assertTrue(input instanceof VerticalInputActivity);
        input.setResult(Activity.RESULT_OK, new Intent().putExtra("text", "Hiking"));
        input.finish();
        screen.follow();
        await(() -> shown("Hiking"));
        tap(screen, R.id.y1);
        await(() -> StubServer.state().groups.values().stream().anyMatch(g -> "Hiking".equals(g.optString("name"))));
        // the new group's chat opens; back from it, the group list (in front again) shows the group
        await(() -> screen.follow().activity() instanceof ChatActivity);
        screen.activity().onBackPressed();
        screen.follow();
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Hiking") != null);
    }

    /** The group list (the friend list's groups row): a group's name of two columns keeps its member count beside it, not over it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void groupListRowOfALongNameKeepsItsMemberCountClear() throws Exception {
        signIn();
        othersGroup();
        String name = "Hiking club of the northern steppe and the Khangai mountains, summer and winter trips for all ages";
        StubServer.state().groups.get(GROUP).put("name", name).getJSONArray("members").put(ME);
        Screen screen = groupList(launchedAfterFirstSync());
        View list = screen.activity().getWindow().getDecorView();
        await(() -> withText(list, name) != null);
        View nameView = withText(list, name), count = withText(list, text(R.string.re, 2));
        int[] at = new int[2], countAt = new int[2];
        nameView.getLocationOnScreen(at);
        count.getLocationOnScreen(countAt);
        android.graphics.Rect nameRect = new android.graphics.Rect(at[0], at[1], at[0] + nameView.getWidth(), at[1] + nameView.getHeight());
        android.graphics.Rect countRect = new android.graphics.Rect(countAt[0], countAt[1], countAt[0] + count.getWidth(), countAt[1] + count.getHeight());
        assertFalse(nameRect + " " + countRect, android.graphics.Rect.intersects(nameRect, countRect));
    }

    @Test
    public void quittingAGroupFromItsSettingsLeavesIt() throws Exception {
        Screen screen = settingsOfOthersGroup(OTHER);
        // the quit row is the list's last
        RecyclerView rows = find(screen.activity().getWindow().getDecorView(), RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tapText(screen, text(R.string.we));
        // keep the messages
        tapText(screen, text(R.string.ud));
        await(() -> {
            try {
                return !membersOf(GROUP, ME);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        await(() -> !Group.find(GROUP).hasMember(ME));
        // back in the group's chat, which offers no settings to a former member
        await(() -> screen.follow().activity() instanceof ChatActivity
                && screen.activity().findViewById(R.id.A0).getVisibility() != View.VISIBLE);
    }

    /** The text of the QR code the card screen shows, read as a camera would see it. */
    private static String shownCode(Screen screen) throws Exception {
        await(() -> {
            ImageView code = screen.activity().findViewById(R.id.X7);
            return code.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.activity().findViewById(R.id.X7)).getDrawable()).getBitmap();
        // read as a camera would see it: enlarged, on a white border
        int w = shown.getWidth(), h = shown.getHeight(), scale = 4, border = 16, side = w * scale + 2 * border;
        int[] pixels = new int[side * side];
        Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < h * scale; y++) {
            for (int x = 0; x < w * scale; x++) {
                pixels[(y + border) * side + x + border] = shown.getPixel(x / scale, y / scale);
            }
        }
        String read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(side, side, pixels)))).getText();
        return read;
    }

    @Test
    public void scannerReadsAnAccountCardFromTheCameraAndOpensTheProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Screen screen = Screen.launch();
        await(() -> screen.follow().activity() instanceof TabActivity);
        // the chat tab's menu, its scan row
        tap(screen, R.id.n6);
        tap(screen, R.id.t0);
        tapText(screen, text(R.string.vb));
        shadowOf(Looper.getMainLooper()).idle();
        ZXingScannerView scanner = find(screen.activity().getWindow().getDecorView(), ZXingScannerView.class);
        Field field = ZXingScannerView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // the camera sees Bat's card
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(ContactsEndpoints.qrLink(FileHelper.TYPE_ACCOUNT, OTHER),
                BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) frame[y * size.width + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> screen.follow().activity() instanceof AccountDetailActivity);
        await(() -> shown("Bat"));
    }

    @Test
    public void followerCountOfTheOwnProfileListsTheFollowers() throws Exception {
        Screen screen = ownProfileCountListsBat(OTHER, ME, R.string.D3);
        // the list's title column holds a line of its title
        com.solranor.widgets.VerticalTextView title = (com.solranor.widgets.VerticalTextView)
                withText(screen.activity().getWindow().getDecorView(), text(R.string.E3));
        assertTrue(title.getWidth() + " < " + title.getLineWidth(), title.getWidth() >= title.getLineWidth());
    }

    /** The friend list's rows round their pictures at the corners only (R.dimen.X, the rows' corner radius): the new friends row's icon is whole but for its corners. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void friendListRowsPictureIsRoundedOnlyAtItsCorners() throws Exception {
        signIn();
        Screen screen = friendList();
        await(() -> shown("新的朋友"));
        View icon = find(screen.activity().getWindow().getDecorView(), R.id.X3);
        Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(drawn));
        // a fifth of the way in from its corner: inside any rounding of at most half its side
        int pixel = drawn.getPixel(icon.getWidth() / 5, icon.getHeight() / 5);
        assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 0);
    }

    /** The new friends list: a row's long-press menu deletes it, from the list and from the server's candidates. */
    @Test
    public void newFriendsRowDeletesARecommendationLongPressed() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/friend/request", "accountID=" + ME);
        Screen screen = newFriendsList();
        await(() -> shown("Bat"));
        View bat = withText(screen.activity().getWindow().getDecorView(), "Bat");
        while (!bat.isLongClickable()) bat = (View) bat.getParent();
        bat.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(screen, text(R.string.V8));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") == null);
        assertEquals(0, Jobs.post("/service/friend/candidates", "AID=" + ME + "&AT=token" + ME)
                .getJSONArray("accounts").length());
    }

    /** The new friends list, more than a page of requests: swiped to its end, the list loads the first asker. */
    @Test
    public void newFriendsListSwipedToItsEndLoadsTheNextPage() throws Exception {
        signIn();
        for (int i = 0; i <= 20; i++) {
            account(OTHER + i, i == 0 ? "First asker" : "Asker" + i);
            postAs(OTHER + i, "/service/friend/request", "accountID=" + ME);
        }
        Screen screen = newFriendsList();
        await(() -> shown("Asker20"));
        Jobs.swipeToEndUntil("Asker20", "First asker");
    }

    /** The recent visitors, more than a page of them: swiped to its end, the list loads the first visitor. */
    @Test
    public void visitorListSwipedToItsEndLoadsTheNextPage() throws Exception {
        signIn();
        for (int i = 0; i <= 20; i++) {
            account(OTHER + i, i == 0 ? "First visitor" : "Visitor" + i);
            postAs(OTHER + i, "/service/account/find", "accountID=" + ME + "&mode=1");
        }
        Screen screen = friendList();
        ActivityLauncher.start(screen.activity(), RecentVisitorActivity.class, false);
        screen.follow();
        await(() -> shown("Visitor20"));
        Jobs.swipeToEndUntil("Visitor20", "First visitor");
    }

    /** The recent visitors (the Me tab's visitors row), pulled to refresh: who looked since is listed, and the earlier visitor once; the reused first row is sized for the new age. */
    @Test
    public void visitorListPulledToRefreshListsTheNewVisitorOnce() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/account/find", "accountID=" + ME + "&mode=1");
        Screen screen = launchedAfterFirstSync();
        tap(screen, R.id.o6);
        tapText(screen, text(R.string.wd));
        assertTrue(screen.follow().activity() instanceof RecentVisitorActivity);
        await(() -> shown("Bat"));
        com.solranor.horizontalrefreshlayout.HorizontalListView list = Jobs.find(
                screen.activity().getWindow().getDecorView(), com.solranor.horizontalrefreshlayout.HorizontalListView.class);
        RecyclerView rows = list.getRecyclerView();
        int before = rows.getAdapter().getItemCount();
        account(OTHER + 1, "Cat").getJSONObject("basic").put("birthday", LocalDate.now().minusYears(100).toString());
        postAs(OTHER + 1, "/service/account/find", "accountID=" + ME + "&mode=1");
        View refresher = list.findViewById(R.id.refresh_layout);
        Jobs.pull(refresher, refresher.getHeight() / 2f);
        await(() -> shown("Cat"));
        assertEquals(before + 1, rows.getAdapter().getItemCount());
        // the first row, taken over by Cat, aged 100: two digits take 30dp, a third adds its width
        View age = Jobs.row(screen.activity().getWindow().getDecorView(), "Cat").findViewById(R.id.x2);
        assertTrue(age.getHeight() > com.solranor.im.utils.DensityUtils.dp2px(screen.activity(), 30));
    }

    /**
     * The recent visitors, a long list scrolled back from past its ninth row: the list's scroll-left button shows, and
     * tapped it takes the list back to its first row.
     */
    @Test
    public void visitorListScrolledBackFromFarIsTakenToItsStartByItsButton() throws Exception {
        signIn();
        for (int i = 0; i < 30; i++) {
            account(OTHER + i, "Visitor" + i);
            postAs(OTHER + i, "/service/account/find", "accountID=" + ME + "&mode=1");
        }
        Screen screen = friendList();
        ActivityLauncher.start(screen.activity(), RecentVisitorActivity.class, false);
        screen.follow();
        await(() -> shown("Visitor29"));
        com.solranor.horizontalrefreshlayout.HorizontalListView list = Jobs.find(
                screen.activity().getWindow().getDecorView(), com.solranor.horizontalrefreshlayout.HorizontalListView.class);
        RecyclerView rows = list.getRecyclerView();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        rows.scrollBy(-400, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View button = list.findViewById(R.id.scroll_left);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** The phone's address book: one contact, "Bat Phone", with Bat's number. */
    public static class AddressBook extends Jobs.Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"1380000" + OTHER});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contacts.addRow(new Object[]{"1", "Bat Phone"});
            return contacts;
        }
    }

    /** The same address book with a second contact, "Dad", whose number no account has. */
    public static class AddressBookWithDad extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones") && String.valueOf(selection).endsWith("=2")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"13900000002"});
                return phones;
            }
            Cursor bats = super.query(uri, projection, selection, args, order);
            if (uri.getPath().startsWith("/data/phones")) return bats;
            MatrixCursor contacts = (MatrixCursor) bats;
            contacts.addRow(new Object[]{"2", "Dad"});
            return contacts;
        }
    }

    /** The phone contacts: a contact with no account, tapped, opens the phone's text composer to his number with the invitation. */
    @Test
    public void phoneContactWithoutAnAccountIsInvitedByText() throws Exception {
        Screen screen = phoneContacts(AddressBookWithDad.class);
        await(() -> shown("Dad"));
        tapText(screen, "Dad");
        Intent sms = screen.asked();
        assertTrue(String.valueOf(sms), sms != null && Intent.ACTION_SENDTO.equals(sms.getAction()));
        assertEquals("smsto:13900000002", sms.getDataString());
        assertEquals(text(R.string.og), sms.getStringExtra("sms_body"));
    }

    @Test
    public void blockListAddsAFriendPickedFromTheFriends() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        // the privacy settings' block list row
        ((BaseActivity) screen.activity()).startFragment(BlockListFragment.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // its add button picks from the friends
        tap(screen, R.id.A0);
        // the friend list left behind shows Bat too: wait for the picker's own row
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") != null);
        tapText(screen, "Bat");
        tap(screen, R.id.A0);
        await(() -> StubServer.State.of(StubServer.state().blocks, ME).contains(OTHER));
        await(() -> Blocks.getList().size() == 1);
        // the block list shows the friend
        await(() -> ((FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BlockListFragment && withText(f.getView(), "Bat") != null));
        // the friend list neither lists nor counts him
        View list = friendList().activity().getWindow().getDecorView();
        await(() -> withText(list, text(R.string.Oe)) != null);
        assertTrue(withText(list, "Bat") == null);
    }

    /** OTHER's group (made by the given creator) with me in it: its settings' member count row, the members screen. */
    private static Screen membersScreenOfOthersGroup(long creator) throws Exception {
        Screen screen = settingsOfOthersGroup(creator);
        tapText(screen, text(R.string.se));
        assertTrue(screen.follow().activity() instanceof GroupEditActivity);
        await(() -> shown("Bat"));
        return screen;
    }

    @Test
    public void groupCreatorRemovesAMemberInTheMembersScreen() throws Exception {
        // this account made the group
        Screen screen = membersScreenOfOthersGroup(ME);
        View bat = withText(screen.activity().getWindow().getDecorView(), "Bat");
        while (!bat.isLongClickable()) bat = (View) bat.getParent();
        bat.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(screen, text(R.string.V8));
        await(() -> {
            try {
                return !membersOf(GROUP, OTHER);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        await(() -> !Group.find(GROUP).hasMember(OTHER));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") == null);
        // back in the settings, the member count row counts one
        screen.activity().finish();
        assertTrue(screen.follow().activity() instanceof GroupSettingActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), text(R.string.re, 1)) != null);
    }

    @Test
    public void friendPickedInTheMembersScreenIsInvitedIntoTheGroup() throws Exception {
        Screen screen = membersScreenOfOthersGroup(OTHER);
        // three friends of the device, as the picker lists them
        String[] names = {"Cat", "Dog", "Elk"};
        for (int i = 1; i <= 3; i++) {
            account(OTHER + i, names[i - 1]);
            Jobs.friendOnDevice(OTHER + i, names[i - 1]);
        }
        // the picker's result, as the members screen takes it
        for (Fragment fragment : ((FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupMemberRemoveFragment) {
                fragment.onActivityResult(50, Activity.RESULT_OK,
                        new Intent().putExtra("selected", new long[]{OTHER + 1, OTHER + 2, OTHER + 3}));
            }
        }
        await(() -> shown(text(R.string.W2)));
        tapText(screen, text(R.string.W2));
        await(() -> Group.find(GROUP).hasMember(OTHER + 3));
        await(() -> shown("Cat"));
        assertTrue(membersOf(GROUP, OTHER + 1) && membersOf(GROUP, OTHER + 3));
        // the result names all three, with no "and others"
        await(() -> shown(text(R.string.X1, "Cat \ue236 Dog \ue236 Elk")));
    }

    /** Bat my friend on the service, the app started and its first sync (which brings him onto the device) ended. */
    private static Screen mainScreenWithFriendBat() throws Exception {
        signIn();
        account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        StubServer.State.of(StubServer.state().friends, OTHER).add(ME);
        return launchedAfterFirstSync();
    }

    /** The app started from the launcher, its main screen shown once the start's first sync has ended. */
    private static Screen launchedAfterFirstSync() throws Exception {
        PropertyStore.setFlag("data_sync_1", false);
        Screen screen = Screen.launch();
        await(() -> screen.follow().activity() instanceof TabActivity && PropertyStore.getBooleanFlag("data_sync_1"));
        return screen;
    }

    /** The main screen's Me tab, then its profile card's groups row: the group list (GroupSelectFragment). */
    private static Screen groupList(Screen screen) throws Exception {
        await(() -> screen.follow().activity() instanceof TabActivity);
        tap(screen, R.id.o6);
        tap(screen, R.id.B3);
        return screen;
    }

    /**
     * Signed in, OTHER's group (made by the given creator) with me in it, which the start's sync brings onto the
     * device: the group list's row opens its chat.
     */
    private static Screen othersGroupChat(long creator) throws Exception {
        signIn();
        othersGroup();
        StubServer.state().groups.get(GROUP).put("creater", creator).getJSONArray("members").put(ME);
        Screen screen = groupList(launchedAfterFirstSync());
        await(() -> shown("Hiking"));
        tapText(screen, "Hiking");
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals(GROUP, screen.activity().getIntent().getExtras().getLong("sessionValue"));
        return screen;
    }

    /** The Me tab's profile card opens my own profile; the card's friends row lists the friends the start's sync brought, its toolbar showing no progress once loaded. */
    @Test
    public void meTabsCardOpensMyProfileAndItsFriendsRowListsMyFriends() throws Exception {
        Screen screen = mainScreenWithFriendBat();
        tap(screen, R.id.o6);
        screen.press(find(screen.activity().getWindow().getDecorView(), R.id.s5));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof AccountDetailActivity);
        assertEquals(ME, screen.activity().getIntent().getLongExtra("accountID", 0));
        screen.activity().finish();
        screen.follow();
        tap(screen, R.id.A3);
        await(() -> shown("Bat"));
        // nothing is loading any more: the list's toolbar shows no progress
        assertEquals(null, find(screen.follow().activity().getWindow().getDecorView(), R.id.C6));
    }

    /** The Me tab's card: a nickname of 30 characters (the app's cap) ends above the friends row's word, and the menu still reaches its favourites row. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void meTabsCardKeepsALongNicknameAboveItsFriendsRow() throws Exception {
        Jobs.signIn(ME, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcd", ON);
        Screen screen = launchedAfterFirstSync();
        tap(screen, R.id.o6);
        int[] name = new int[2], friends = new int[2];
        Jobs.view(R.id.T8).getLocationOnScreen(name);
        find(Jobs.view(R.id.A3), R.id.O4).getLocationOnScreen(friends);
        assertTrue(name[1] + Jobs.view(R.id.T8).getHeight() + " > " + friends[1], name[1] + Jobs.view(R.id.T8).getHeight() <= friends[1]);
        assertTrue(shown(text(R.string.Zb)));
    }

    /** The Me tab's friends row: a friend's row long-pressed, its menu's chat opens the chat over the main screen, which stays. */
    @Test
    public void meTabsFriendLongPressedChatKeepsTheMainScreenUnderneath() throws Exception {
        Screen screen = mainScreenWithFriendBat();
        Activity tabs = screen.activity();
        tap(screen, R.id.o6);
        tap(screen, R.id.A3);
        View list = tabs.getWindow().getDecorView();
        await(() -> withText(list, "Bat") != null);
        View bat = withText(list, "Bat");
        while (!bat.isLongClickable()) bat = (View) bat.getParent();
        bat.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(screen, text(R.string.k));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof ChatActivity);
        assertEquals(OTHER, screen.activity().getIntent().getLongExtra("sessionValue", 0));
        assertFalse(tabs.isFinishing());
    }

    /** A friend deleted on its profile, opened from the friend list: back in the list, the friend is gone. */
    @Test
    public void friendDeletedOnItsProfileLeavesTheFriendList() throws Exception {
        friendAcceptedOnItsProfile();
        Screen friends = friendList();
        View list = friends.activity().getWindow().getDecorView();
        await(() -> withText(list, "Bat") != null);
        tapText(friends, "Bat");
        await(() -> withText(friends.activity().getWindow().getDecorView(), text(R.string.u7)) != null);
        tapText(friends, text(R.string.u7));
        tapText(friends, text(R.string.e));
        await(() -> !StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        // the profile has its answer (a screen closed before it drops the answer)
        await(() -> Friend.find(OTHER) == null);
        friends.activity().finish();
        friends.follow();
        await(() -> withText(list, "Bat") == null);
    }

    /** The friend list: a friend's row long-pressed, its menu's delete, confirmed: the friend leaves the list and the server. */
    @Test
    public void friendRowLongPressedIsDeletedFromTheFriendList() throws Exception {
        friendAcceptedOnItsProfile();
        Screen friends = friendList();
        View list = friends.activity().getWindow().getDecorView();
        await(() -> withText(list, "Bat") != null && withText(list, text(R.string.le, 1)) != null);
        View bat = withText(list, "Bat");
        while (!bat.isLongClickable()) bat = (View) bat.getParent();
        bat.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(friends, text(R.string.e));
        tapText(friends, text(R.string.X2));
        await(() -> !StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        await(() -> Friend.find(OTHER) == null && withText(list, "Bat") == null);
        // the list's end counts no friend left
        await(() -> withText(list, text(R.string.Oe)) != null);
    }

    /** A stranger's profile: its "add friend" button asks to be friends, and the button then says it was asked. */
    @Test
    public void addFriendButtonOnAStrangersProfileSendsTheRequest() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Screen screen = visitorsProfile();
        await(() -> shown(text(R.string.v7)));
        tap(screen, R.id.p0);
        // Bat's new friends list (another device) has the request
        await(() -> {
            try {
                JSONArray asked = Jobs.post("/service/friend/candidates", "AID=" + OTHER + "&AT=token" + OTHER)
                        .getJSONArray("accounts");
                return asked.length() == 1 && asked.getJSONObject(0).optLong("i") == ME;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        await(() -> shown(text(R.string.y7)));
    }

    /** The switch of the row that shows the label, in any window. */
    private static CheckBox switchOf(String label) {
        for (View root : Screen.roots()) {
            View row = Jobs.row(root, label);
            if (row != null) {
                CheckBox box = find(row, CheckBox.class);
                if (box != null) return box;
            }
        }
        throw new AssertionError("no switch for " + label + ": " + Screen.texts());
    }

    /** OTHER's group (made by the given creator) with me in it: its chat's right button, the group settings. */
    private static Screen settingsOfOthersGroup(long creator) throws Exception {
        Screen screen = othersGroupChat(creator);
        tap(screen, R.id.A0);
        assertTrue(screen.follow().activity() instanceof GroupSettingActivity);
        await(() -> shown(text(R.string.pe)));
        return screen;
    }

    /** The group settings' name row tapped: the name given in the vertical text input it opens. */
    private static void renameInTheNameRow(Screen screen, String name) {
        tapText(screen, text(R.string.te));
        Activity input = screen.activity();
        assertTrue(input instanceof VerticalInputActivity);
        input.setResult(Activity.RESULT_OK, new Intent().putExtra("text", name));
        input.finish();
        screen.follow();
    }

    @Test
    public void creatorRenamesTheGroupInItsSettings() throws Exception {
        Screen screen = settingsOfOthersGroup(ME);
        // the name row asks for the name in the vertical text input
        renameInTheNameRow(screen, "Trail");
        await(() -> "Trail".equals(StubServer.state().groups.get(GROUP).optString("name")));
        await(() -> "Trail".equals(Group.find(GROUP).getName()));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Trail") != null);
    }

    /** The same rename refused by the server: the settings show the group's old name again. */
    @Test
    public void creatorsRenameRefusedByTheServerShowsTheOldNameAgain() throws Exception {
        Screen screen = settingsOfOthersGroup(ME);
        StubServer.register("/chat/group/edit", call -> {
            throw new StubServer.Failure(10000, "busy");
        });
        renameInTheNameRow(screen, "Trail");
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Trail") == null);
        assertTrue(withText(screen.activity().getWindow().getDecorView(), "Hiking") != null);
        assertEquals("Hiking", Group.find(GROUP).getName());
    }

    /** A member who did not make the group taps its settings' name row: no editor opens, only the creator renames it. */
    @Test
    public void nameRowOfTheGroupSettingsOpensNoEditorForAMember() throws Exception {
        Screen screen = settingsOfOthersGroup(OTHER);
        Activity settings = screen.activity();
        tapText(screen, text(R.string.te));
        Jobs.idle();
        assertEquals(settings, screen.follow().activity());
    }

    @Test
    public void alertSwitchInTheGroupSettingsTurnsTheGroupsAlertOff() throws Exception {
        Screen screen = settingsOfOthersGroup(OTHER);
        RecyclerView rows = find(screen.activity().getWindow().getDecorView(), RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox alert = switchOf(text(R.string.ve));
        assertTrue(alert.isChecked());
        alert.performClick();
        await(() -> StubServer.State.of(StubServer.state().groupMutes, GROUP).contains(ME));
        await(() -> Group.find(GROUP).getAlert() == 0);
    }

    /** The group's card, its scan button, then the scanner's own-card button: the own card shows, not the group's. */
    @Test
    public void scannerOpenedOverTheGroupsCardShowsTheOwnCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Screen screen = settingsOfOthersGroup(OTHER);
        tapText(screen, text(R.string.Wa));
        assertTrue(screen.follow().activity() instanceof QRCodeActivity);
        assertEquals(ContactsEndpoints.qrLink(FileHelper.TYPE_GROUP, GROUP), shownCode(screen));
        tap(screen, R.id.C0);
        tap(screen, R.id.icon_scan_personal);
        screen.follow();
        assertEquals(ContactsEndpoints.qrLink(FileHelper.TYPE_ACCOUNT, ME), shownCode(screen));
    }

    /** The friend list's "new friends" row: the request's row button accepts it. */
    @Test
    public void newFriendsListAcceptsARequestWithItsRowsButton() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/friend/request", "accountID=" + ME);
        Screen screen = newFriendsList();
        await(() -> shown("Bat"));
        tap(screen, R.id.vc);
        await(() -> StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        await(() -> Friend.find(OTHER) != null);
        // the row's button no longer offers to accept: it says he is a friend
        await(() -> ((FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FriendRecommendFragment && withText(f.getView(), text(R.string.u7)) != null));
    }

    @Test
    public void creatorDissolvesTheGroupFromItsSettings() throws Exception {
        Screen screen = settingsOfOthersGroup(ME);
        // the creator's last row dissolves the group
        RecyclerView rows = find(screen.activity().getWindow().getDecorView(), RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tapText(screen, text(R.string.oe));
        // and the messages with it
        tapText(screen, text(R.string.vd));
        await(() -> !StubServer.state().groups.containsKey(GROUP));
        await(() -> Group.find(GROUP) == null);
        await(() -> screen.follow().activity() instanceof TabActivity);
        // the chat tab lists no chat of it
        assertTrue(Chat.getList().stream().noneMatch(chat -> chat.getSessionValue() == GROUP));
    }

    @Test
    public void followingCountOfTheOwnProfileListsTheFollowedAccounts() throws Exception {
        ownProfileCountListsBat(ME, OTHER, R.string.C3);
    }

    /** One account follows the other; the own profile's header count of that label lists Bat. */
    private static Screen ownProfileCountListsBat(long follower, long followed, int label) throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(follower, "/service/follow/follow", "accountID=" + followed);
        Screen screen = ownProfile();
        tapText(screen, text(label));
        await(() -> ((FragmentActivity) screen.activity()).getSupportFragmentManager()
                .findFragmentByTag(AccountDetailFragment.class.getName() + ME + (label == R.string.C3 ? "following" : "")) != null);
        await(() -> shown("Bat"));
        return screen;
    }

    @Test
    public void nearbyPersonTappedOpensTheProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/location/peoples", "latitude=40.84&longitude=111.75");
        locateHere();
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        // the square tab's people nearby row, then its "show me" button
        tap(screen, R.id.r6);
        tapText(screen, text(R.string.A9));
        tap(screen, R.id.M0);
        await(() -> shown("Bat"));
        tapText(screen, "Bat");
        await(() -> screen.follow().activity() instanceof AccountDetailActivity);
        assertEquals(OTHER, screen.activity().getIntent().getLongExtra("accountID", 0));
        await(() -> shown(text(R.string.v7)));
        // his distance from me shows on his profile, within the screen
        View distance = screen.activity().findViewById(R.id.wa);
        assertTrue(distance.getLeft() + "+" + distance.getWidth() + " in " + ((View) distance.getParent()).getWidth(),
                distance.getWidth() > 0 && distance.getRight() <= ((View) distance.getParent()).getWidth());
    }

    /** A friend's profile, its top button's contact settings: the alias typed into the alias row's panel is kept. */
    @Test
    public void aliasTypedInTheContactSettingsNamesTheFriend() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        tap(screen, R.id.a3);
        assertTrue(screen.follow().activity() instanceof AccountSettingActivity);
        await(() -> shown(text(R.string.Xd)));
        tapText(screen, text(R.string.Xd));
        shadowOf(Looper.getMainLooper()).idle();
        // typed into the panel's input, then the keyboard's close key
        find(screen.activity().getWindow().getDecorView(), VerticalTextAppearanceEditText.class)
                .setText("Batka");
        View close = Jobs.view(R.id.P8);
        if (close == null) throw new IllegalStateException("no close key: " + Screen.texts());
        screen.click(close);
        await(() -> "Batka".equals(StubServer.state().aliases.getOrDefault(ME, Map.of()).get(OTHER)));
        // named so now and, kept on the device, when the app starts again
        await(() -> "Batka".equals(AccountNameCache.getInstance().getName(OTHER)) && "Batka".equals(Alias.find(OTHER)));
    }

    /** A friend's alias emptied in the contact settings' alias row: it is dropped and the friend goes by his name again. */
    @Test
    public void aliasEmptiedInTheContactSettingsGivesTheFriendHisNameBack() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        StubServer.state().aliases.computeIfAbsent(ME, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(OTHER, "Batka");
        AccountNameCache.getInstance().setAlias(OTHER, "Batka");
        tap(screen, R.id.a3);
        await(() -> shown("Batka"));
        tapText(screen, text(R.string.Xd));
        shadowOf(Looper.getMainLooper()).idle();
        find(screen.activity().getWindow().getDecorView(), VerticalTextAppearanceEditText.class).setText("");
        screen.click(Jobs.view(R.id.P8));
        await(() -> !StubServer.state().aliases.get(ME).containsKey(OTHER));
        await(() -> "Bat".equals(AccountNameCache.getInstance().getName(OTHER)) && Alias.find(OTHER) == null);
    }

    /** A friend's contact settings: its delete row, confirmed, ends the friendship and the row goes. */
    @Test
    public void friendDeletedFromTheContactSettingsLeavesTheFriends() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        tap(screen, R.id.a3);
        assertTrue(screen.follow().activity() instanceof AccountSettingActivity);
        await(() -> shown(text(R.string.e)));
        tapText(screen, text(R.string.e));
        tapText(screen, text(R.string.X2));
        await(() -> !StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        await(() -> Friend.find(OTHER) == null && !shown(text(R.string.e)));
    }

    /** A friend's contact settings: its "send card" row forwards the friend's card to another friend. */
    @Test
    public void cardSentFromTheContactSettingsReachesTheOtherFriend() throws Exception {
        long cat = OTHER + 1;
        Screen screen = friendAcceptedOnItsProfile();
        account(cat, "Cat");
        StubServer.State.of(StubServer.state().friends, ME).add(cat);
        StubServer.State.of(StubServer.state().friends, cat).add(ME);
        // Cat as the device's sync keeps a friend
        Jobs.friendOnDevice(cat, "Cat");
        tap(screen, R.id.a3);
        await(() -> shown(text(R.string.Dd)));
        tapText(screen, text(R.string.Dd));
        await(() -> shown("Cat"));
        tapText(screen, "Cat");
        // the confirmation "send to: Cat"
        await(() -> shown(text(android.R.string.ok)));
        tapText(screen, text(android.R.string.ok));
        await(() -> {
            List<JSONObject> inbox = ChatEndpoints.inboxes.get(cat);
            JSONObject last = inbox == null || inbox.isEmpty() ? null : inbox.get(inbox.size() - 1);
            return last != null && last.optInt("mt") == 3 && String.valueOf(OTHER).equals(last.optString("mc"));
        });
    }

    @Test
    public void pinSwitchInTheGroupSettingsPinsTheGroupChat() throws Exception {
        Screen screen = settingsOfOthersGroup(OTHER);
        RecyclerView rows = find(screen.activity().getWindow().getDecorView(), RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox pin = switchOf(text(R.string.Rd));
        assertFalse(pin.isChecked());
        pin.performClick();
        await(() -> Chat.getChat((short) 2, GROUP).getTop() > 0);
    }

    /** Signed in, the own profile (opened from the friend list), its edit button: the profile editor. */
    private static Screen ownProfileEditor() throws Exception {
        return ownProfileEditor(null, null);
    }

    /** The same, a field of the own account's basic part set first (null key: none). */
    private static Screen ownProfileEditor(String key, Object value) throws Exception {
        signIn();
        if (key != null) {
            JSONObject me = StubServer.state().accounts.get(ME);
            me.getJSONObject("basic").put(key, value);
            com.solranor.im.helper.AccountManager.getInstance().updateAccount(me);
        }
        Screen screen = ownProfile();
        tap(screen, R.id.m0);
        assertTrue(screen.activity() instanceof UserInfoEditActivity);
        return screen;
    }

    /** The editor's save button; the server keeps the own profile's field as the value. */
    private static void savedAs(Screen screen, String key, Object value) throws Exception {
        Activity editor = screen.activity();
        tap(screen, R.id.A0);
        await(() -> String.valueOf(value).equals(StubServer.state().accounts.get(ME).optJSONObject("basic").optString(key)));
        // the editor closes with the server's answer
        await(editor::isFinishing);
    }

    /** The editor's text row asks for the text in the vertical text input, which hands the typed text back. */
    private static void typedInRow(Screen screen, int row, String typed) {
        tap(screen, row);
        Activity input = screen.activity();
        assertTrue(input instanceof VerticalInputActivity);
        input.setResult(Activity.RESULT_OK, new Intent().putExtra("text", typed));
        input.finish();
        screen.follow();
    }

    /**
     * Three photos in the editor's strip: the first, held and dragged by a finger past the second, goes after it (the
     * add tile turns into its drop mark meanwhile), and the saved profile keeps that order.
     */
    @Test
    public void ownProfileEditorsPhotoDraggedPastTheNextIsSavedAfterIt() throws Exception {
        Screen screen = ownProfileEditor("profiles", new JSONArray().put(Jobs.storedPicture("p1", Color.RED))
                .put(Jobs.storedPicture("p2", Color.GREEN)).put(Jobs.storedPicture("p3", Color.BLUE)));
        RecyclerView photos = (RecyclerView) find(screen.activity().getWindow().getDecorView(), R.id.F2);
        await(() -> photos.getChildCount() == 4);
        int[] at = new int[2];
        photos.getChildAt(0).getLocationInWindow(at);
        float x = at[0] + photos.getChildAt(0).getWidth() / 2f, y = at[1] + photos.getChildAt(0).getHeight() / 2f;
        float by = photos.getChildAt(1).getTop() - photos.getChildAt(0).getTop() + 20;
        View window = photos.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + by, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Activity editor = screen.activity();
        tap(screen, R.id.A0);
        await(editor::isFinishing);
        JSONArray saved = StubServer.state().accounts.get(ME).getJSONObject("basic").getJSONArray("profiles");
        assertTrue(saved.toString(), saved.getString(0).endsWith("/p2") && saved.getString(1).endsWith("/p1"));
    }

    /** The editor's photo strip ends in its add tile, a plus, which offers the camera or the photos. */
    @Test
    public void ownProfileEditorsAddTileShowsItsPlusAndOffersCameraOrPhotos() throws Exception {
        Screen screen = ownProfileEditor();
        View editor = screen.activity().getWindow().getDecorView();
        assertTrue("the plus shows", Jobs.pictureShows(editor, R.id.h9));
        screen.press(find(editor, R.id.h9));
        await(() -> shown(text(R.string.v8)) && shown(text(R.string.w8)));
    }

    /** The Bainu ID row: once the server allows the change, the ID typed in the input screen is saved. */
    @Test
    public void ownProfileEditChangesTheBainuId() throws Exception {
        Screen screen = ownProfileEditor();
        tap(screen, R.id.Ud);
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.HorizontalInputActivity);
        ((android.widget.EditText) Jobs.view(R.id.O3)).setText("batu_2024");
        tap(screen, R.id.A0);
        await(() -> shown("batu_2024"));
        savedAs(screen, "bainuID", "batu_2024");
    }

    @Test
    public void ownProfileEditSavesTheChosenGender() throws Exception {
        Screen screen = ownProfileEditor();
        // the gender row's choices: the account is a man, she picks woman
        tap(screen, R.id.y2);
        tapText(screen, text(R.string.I7));
        savedAs(screen, "gender", 0);
    }

    @Test
    public void ownProfileEditSavesTheMaritalStatus() throws Exception {
        Screen screen = ownProfileEditor();
        tap(screen, R.id.G5);
        tapText(screen, text(R.string.G8));
        savedAs(screen, "marriage", 3);
    }

    @Test
    public void ownProfileEditSavesTheBirthdayPicked() throws Exception {
        Screen screen = ownProfileEditor();
        // no birthday yet: the row opens the date picker at once
        tap(screen, R.id.E);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts().toString(), shown("1990-3-12"));
        savedAs(screen, "birthday", "1990-3-12");
    }

    /** A birthday already set: its row offers to clear it, and the saved profile has none. */
    @Test
    public void ownProfileEditClearsTheBirthday() throws Exception {
        Screen screen = ownProfileEditor("birthday", "1990-3-12");
        tap(screen, R.id.E);
        tapText(screen, text(R.string.h6));
        assertFalse(shown("1990-3-12"));
        savedAs(screen, "birthday", "");
    }

    /** A friend's contact settings: its report row, a reason, then the form's send button: the report names the friend. */
    @Test
    public void reportFromTheContactSettingsNamesTheFriend() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        tap(screen, R.id.a3);
        await(() -> shown(text(R.string.rb)));
        tapText(screen, text(R.string.rb));
        await(() -> shown("诈骗"));
        tapText(screen, "诈骗");
        // the form's send button, on the screen pushed last
        tap(screen, R.id.A0);
        await(() -> stubserver.MomentsEndpoints.reportsSent().size() == 1);
        JSONObject report = stubserver.MomentsEndpoints.reportsSent().get(0);
        assertTrue(report.toString(), report.getString("reason").equals("诈骗") && report.getInt("type") == 0
                && report.getLong("value") == OTHER && report.getLong("from") == ME);
    }

    /**
     * A friend's contact settings: the switch keeping him from my moments, turned on, is kept by the server and on the
     * device, which the switch reads when the settings open again.
     */
    @Test
    public void momentBanSwitchInTheContactSettingsKeepsTheFriendFromMyMoments() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        tap(screen, R.id.a3);
        await(() -> shown(text(R.string.W6)));
        CheckBox ban = switchOf(text(R.string.W6));
        assertFalse(ban.isChecked());
        ban.performClick();
        await(() -> StubServer.State.of(StubServer.state().momentBans, ME).contains(OTHER));
        await(() -> com.solranor.im.helper.MomentDataManager.isBanned(OTHER));
    }

    /** The same switch, which the server refuses: it goes back off. */
    @Test
    public void momentBanSwitchRefusedByTheServerGoesBackOff() throws Exception {
        Screen screen = friendAcceptedOnItsProfile();
        StubServer.register("/service/friend/setup", call -> {
            throw new StubServer.Failure(10000, "busy");
        });
        tap(screen, R.id.a3);
        await(() -> shown(text(R.string.W6)));
        switchOf(text(R.string.W6)).performClick();
        await(() -> !switchOf(text(R.string.W6)).isChecked());
        assertFalse(com.solranor.im.helper.MomentDataManager.isBanned(OTHER));
    }

    /** The contacts upload's matches: the row button of an account from the address book follows it. */
    @Test
    public void contactsMatchRowButtonFollowsTheAccount() throws Exception {
        signIn();
        account(OTHER, "Bat");
        ContactUploadPrefs.setContactRegistered(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(screen, R.id.a3);
        await(() -> shown("Bat"));
        tap(screen, R.id.vc);
        await(() -> StubServer.State.of(StubServer.state().follows, ME).contains(OTHER));
    }

    /**
     * Signed in, Bat on the service, the phone's address book given: the new friends list's title row opens the phone
     * contacts, once the server has told which of them have an account.
     */
    private static Screen phoneContacts(Class<? extends AddressBook> book) throws Exception {
        signIn();
        account(OTHER, "Bat");
        Robolectric.buildContentProvider(book).create(ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // a phone (the screen sends texts otherwise)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // the new friends list's title row
        Screen screen = newFriendsList();
        await(() -> shown(text(R.string.O3)));
        tapText(screen, text(R.string.O3));
        assertTrue(screen.follow().activity() instanceof PhoneContactActivity);
        await(() -> {
            ImageView icon = screen.activity().findViewById(R.id.b7);
            return icon != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.hd;
        });
        return screen;
    }

    /** The contacts upload's matches: the row button of an account from the address book that asked to be my friend accepts him. */
    @Test
    public void contactsMatchRowButtonAcceptsTheAskersRequest() throws Exception {
        signIn();
        account(OTHER, "Bat");
        postAs(OTHER, "/service/friend/request", "accountID=" + ME);
        Screen screen = phoneContactsUploaded();
        tap(screen, R.id.vc);
        await(() -> StubServer.State.of(StubServer.state().friends, ME).contains(OTHER));
        await(() -> Friend.find(OTHER) != null);
    }

    /** The phone contacts: a contact with an account, tapped, asks to add it, and the request reaches it. */
    @Test
    public void phoneContactWithAnAccountIsAskedToBeAFriend() throws Exception {
        Screen screen = phoneContacts(AddressBook.class);
        tapText(screen, "Bat Phone");
        // "add Bat Phone as a friend?"
        await(() -> shown(text(R.string.E1, "Bat Phone")));
        tapText(screen, text(R.string.X2));
        await(() -> {
            try {
                JSONArray asked = Jobs.post("/service/friend/candidates", "AID=" + OTHER + "&AT=token" + OTHER)
                        .getJSONArray("accounts");
                return asked.length() == 1 && asked.getJSONObject(0).optLong("i") == ME;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The same contact on a device that sends no texts (a tablet): adding him needs none, so it is still asked. */
    @Test
    public void phoneContactWithAnAccountOnADeviceWithoutTelephonyIsAskedToBeAFriend() throws Exception {
        Screen screen = phoneContacts(AddressBook.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        tapText(screen, "Bat Phone");
        await(() -> shown(text(R.string.E1, "Bat Phone")));
    }

    /** The same request refused by the server: the phone contacts say it failed. */
    @Test
    public void phoneContactAskedToBeAFriendRefusedByTheServerSaysItFailed() throws Exception {
        Screen screen = phoneContacts(AddressBook.class);
        StubServer.register("/service/friend/request", call -> {
            throw new StubServer.Failure(10000, "busy");
        });
        tapText(screen, "Bat Phone");
        await(() -> shown(text(R.string.E1, "Bat Phone")));
        tapText(screen, text(R.string.X2));
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && withText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), text(R.string.D7)) != null);
    }

    /** A friend's profile lists the friend's moments; one tapped opens the moment's page. */
    @Test
    public void friendsMomentOnHisProfileOpensTheMomentsPage() throws Exception {
        account(OTHER, "Bat");
        postAs(OTHER, "/timeline/moment/publish", "text=Bat+rides&images=%5B%22http%3A%2F%2F127.0.0.1%2Fh.jpg%22%5D");
        Screen screen = friendAcceptedOnItsProfile();
        FragmentActivity host = (FragmentActivity) screen.activity();
        RecyclerView rows = find(find(host.getWindow().getDecorView(), R.id.I2), RecyclerView.class);
        // the profile's header (n) beside its tab bar (v), and the tab bar beside the moment
        assertTrue("shown: " + rows.getChildCount(), rows.getChildCount() >= 2);
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 2);
            return shown("Bat rides");
        });
        assertTrue("shown: " + rows.getChildCount(), rows.getChildCount() >= 3);
        tapText(screen, "Bat rides");
        await(() -> host.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MomentDetailFragment && f.getView() != null
                        && withText(f.getView(), "Bat rides") != null));
    }

    /** A profile's tab tapped whose moments the server refuses: the loading it showed closes (as a loaded tab's does). */
    @Test
    public void profileTabRefusedByTheServerClosesItsLoading() throws Exception {
        signIn();
        account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().follows, ME).add(OTHER);
        stubserver.MomentsEndpoints.addMoment(OTHER, "Words only");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Words only"));
        tap(screen, R.id.F4);
        await(() -> find(screen.activity().getWindow().getDecorView(), R.id.I2) != null);
        View profile = find(screen.activity().getWindow().getDecorView(), R.id.I2);
        RecyclerView list = (RecyclerView) find(profile, R.id.recycler_view);
        list.smoothScrollToPosition(2);
        await(() -> withText(profile, "Words only") != null);
        java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();
        StubServer.register("/timeline/moment/home", call -> {
            refused.incrementAndGet();
            throw new StubServer.Failure(10000, "busy");
        });
        // the tab bar above his moments: its photo tab
        list.scrollToPosition(1);
        await(() -> find(profile, R.id.F3) != null);
        find(profile, R.id.F3).performClick();
        await(() -> refused.get() == 1);
        Jobs.idle();
        await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof com.solranor.im.components.ProgressTextDialog && d.isShowing()));
    }

    /** My profile: a long press on my moment's text offers favourite, which keeps the text among my favourites. */
    @Test
    public void ownProfileMomentsTextIsFavouritedFromItsLongPressMenu() throws Exception {
        signIn();
        postAs(ME, "/timeline/moment/publish", "text=My+horse");
        Screen screen = ownProfileShowing("My horse");
        Jobs.longPress(find(Jobs.row(Jobs.view(R.id.I2), "My horse"), R.id.Rc));
        await(() -> shown(text(R.string.Kb)));
        tapText(screen, text(R.string.Kb));
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).toString().contains("My horse"));
    }

    /** My profile: my forward of Bat's moment shows the original, which tapped opens the original's page. */
    @Test
    public void forwardOnTheOwnProfileOpensTheForwardedMoment() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long original = stubserver.MomentsEndpoints.addMoment(OTHER, "Bat rides");
        stubserver.MomentsEndpoints.forwardAs(ME, original, "Look at this");
        Screen screen = ownProfileShowing("Look at this");
        tapText(screen, "@Bat\nBat rides");
        FragmentActivity host = (FragmentActivity) screen.activity();
        await(() -> host.getSupportFragmentManager().findFragmentByTag(MomentDetailFragment.class.getName() + original) != null);
        await(() -> shown("Bat rides") && !shown("Look at this"));
    }

    /** My profile: my moment's menu (its card's avatar button) clears it after asking; it leaves the server and the profile. */
    @Test
    public void ownProfileMomentIsClearedFromItsCardsMenu() throws Exception {
        signIn();
        postAs(ME, "/timeline/moment/publish", "text=My+horse");
        Screen screen = ownProfileShowing("My horse");
        screen.click(find(Jobs.row(Jobs.view(R.id.I2), "My horse"), R.id.z4));
        await(() -> shown(text(R.string.h6)));
        tapText(screen, text(R.string.h6));
        await(() -> shown(text(R.string.F4)));
        tapText(screen, text(R.string.F4));
        await(() -> stubserver.MomentsEndpoints.textsOf(ME).isEmpty());
        await(() -> !shown("My horse"));
    }

    /** My profile's followers: 20 show; the list swiped to its end shows the next page's follower. */
    @Test
    public void followerListOfTheOwnProfileLoadsTheNextFollowersAtItsEnd() throws Exception {
        for (long id = 201; id <= 220; id++) {
            account(id, "Rider " + id);
            StubServer.State.of(StubServer.state().follows, id).add(ME);
        }
        Screen screen = ownProfileCountListsBat(OTHER, ME, R.string.D3);
        assertFalse(shown("Rider 220"));
        Jobs.swipeToEndUntil("Bat", "Rider 220");
        // at its end the last row shows whole beside the list's footer (LoadMoreAdapter's x0)
        View last = withText(screen.activity().getWindow().getDecorView(), "Rider 220");
        while (!(last.getParent() instanceof RecyclerView)) last = (View) last.getParent();
        RecyclerView rows = (RecyclerView) last.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        last = withText(rows, "Rider 220") == null ? null : rows.findContainingItemView(withText(rows, "Rider 220"));
        assertTrue("row " + last, last != null && last.getLeft() >= 0 && last.getRight() <= rows.getWidth());
    }

    /**
     * My followers' page, Bat's profile from it, his following (me), my profile again: its following count opens my
     * following page (Sara), not my followers' page still open below (both pages were tagged by the account alone).
     */
    @Test
    public void followingCountOfTheOwnProfileReachedFromItsFollowersListsTheFollowed() throws Exception {
        account(103, "Sara");
        StubServer.State.of(StubServer.state().follows, ME).add(103L);
        Screen screen = ownProfileCountListsBat(OTHER, ME, R.string.D3);
        // the rows' names pressed (a row's middle may be its follow button); the header's following count
        screen.press(withText(screen.activity().getWindow().getDecorView(), "Bat"));
        await(() -> shown(text(R.string.v7)));
        tap(screen, R.id.z3);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Me") != null);
        screen.press(withText(screen.activity().getWindow().getDecorView(), "Me"));
        await(() -> shown(text(R.string.i6)));
        tap(screen, R.id.z3);
        // my following page (Sara's name may come from an earlier test's name cache)
        await(() -> shown(text(R.string.H3)) && !shown("Bat"));
    }

    /** My profile's followers: a follower's row opens his profile. */
    @Test
    public void followerRowOfTheOwnProfileOpensTheFollowersProfile() throws Exception {
        Screen screen = ownProfileCountListsBat(OTHER, ME, R.string.D3);
        tapText(screen, "Bat");
        FragmentActivity host = (FragmentActivity) screen.activity();
        await(() -> host.getSupportFragmentManager()
                .findFragmentByTag(com.solranor.im.mvp.account.detail.AccountDetailFragment2.class.getName() + OTHER) != null);
        await(() -> shown(text(R.string.v7)));
    }

    /** ME's profile opened over the friend list, its list moved on to the moment that shows the text. */
    private static Screen ownProfileShowing(String moment) throws Exception {
        Screen screen = ownProfile();
        RecyclerView rows = find(find(screen.activity().getWindow().getDecorView(), R.id.I2), RecyclerView.class);
        await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 2);
            return shown(moment);
        });
        return screen;
    }

    /** Another account's profile with three photos: the strip under its pictures shows a thumbnail for each. */
    @Test
    public void profilesThumbnailStripShowsEachOfItsPhotos() throws Exception {
        signIn();
        account(OTHER, "Bat").getJSONObject("basic").put("profiles", new JSONArray()
                .put(Jobs.storedPicture("p1", Color.RED)).put(Jobs.storedPicture("p2", Color.GREEN))
                .put(Jobs.storedPicture("p3", Color.BLUE)));
        Screen screen = visitorsProfile();
        await(() -> shown("Bat"));
        // the pictures' pager (AccountProfileViewer) has the three the server answered
        View viewer = find(screen.activity().getWindow().getDecorView(), R.id.b);
        RecyclerView pages = (RecyclerView) ((ViewGroup) find(viewer, R.id.sb)).getChildAt(0);
        await(() -> pages.getAdapter().getItemCount() == 3);
        RecyclerView thumbnails = (RecyclerView) find(viewer, R.id.k8);
        await(() -> thumbnails.getChildCount() == 3);
    }

    /**
     * People nearby, more than a page: the next page, which the server fails once at the list's end, is asked for again
     * at its end and added after the first page.
     */
    @Test
    public void nearbyListAddsTheNextPageAskedAgainAfterAFailedOne() throws Exception {
        signIn();
        for (long id = 201; id <= 225; id++) {
            account(id, "Rider " + id);
            postAs(id, "/service/location/peoples", "latitude=40.84&longitude=111.75");
        }
        locateHere();
        // the server answers the list's requests, failing the first of its second page; the pages asked for are kept
        String path = "/service/location/peoples";
        StubServer.Endpoint people = StubServer.endpoint(path);
        List<Integer> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.register(path, call -> {
            pages.add(call.params.optInt("page"));
            if (pages.size() == 2) throw new StubServer.Failure(10000, "busy");
            return people.handle(call);
        });
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        // the square tab's people nearby row, then its "show me" button
        tap(screen, R.id.r6);
        tapText(screen, text(R.string.A9));
        tap(screen, R.id.M0);
        RecyclerView rows = find(find(screen.activity().getWindow().getDecorView(), R.id.y6), RecyclerView.class);
        await(() -> pages.size() == 1 && rows.getAdapter().getItemCount() >= 20);
        int firstPage = rows.getAdapter().getItemCount();
        // the list's end: the next page fails
        await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return pages.size() == 2;
        });
        // the list taken back to its start, then to its end again: the next page is asked for again and comes
        // after the first, the first page's rows staying
        rows.scrollToPosition(0);
        Jobs.idle();
        await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return pages.size() >= 3;
        });
        await(() -> rows.getAdapter().getItemCount() > firstPage);
        assertEquals(Arrays.asList(0, 1, 1), pages.subList(0, 3));
    }

    /** The friend list's index bar, touched by a finger at its foot, shows the chosen index in its circle whole, over the list. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void friendListIndexBarTouchedShowsItsIndexCircleWhole() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Jobs.friendOnDevice(OTHER, "Bat");
        View bar = find(friendList().activity().getWindow().getDecorView(), R.id.L3);
        await(() -> bar.getVisibility() == View.VISIBLE);
        Jobs.idle();
        View window = bar.getRootView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getHeight() - 5;
        // the circle (100 px across) is drawn at the middle of the bar, which lies over the list: its upper part shows too
        int cx = at[0] + bar.getWidth() / 2 - 30, cy = at[1] + bar.getHeight() / 2 - 30, untouched = shot.getPixel(cx, cy);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.draw(new android.graphics.Canvas(shot));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(untouched != shot.getPixel(cx, cy));
    }
}
