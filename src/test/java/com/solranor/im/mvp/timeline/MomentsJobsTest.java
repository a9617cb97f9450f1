package com.solranor.im.mvp.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.SplashActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.components.TopicVerticalEditText;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.SettingHelper;
import com.solranor.widgets.VerticalTextView;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.MomentsEndpoints;
import stubserver.StubServer;

/**
 * Moments' jobs from the app's start against the stub server: the timeline tab (feed and like), the publish
 * tab (composer), comments and the detail page, the notification center, a report, a custom location, a forward
 * through the share-to-moment host (ComposeMomentActivity), an edit and its edit log; a reply and a comment's
 * thread, the likes and forwards lists, the composer's privacy picker and the scope view, the trash, the topic page
 * (from the timeline's search), a custom location's form and its page; the card menu's clear, hide-for-me, mute,
 * comments-off and don't-see-his-moments, the detail page's clear, the timeline's next page, the notification
 * center's comments and forwards tabs and a row's delete, a custom location's delete; a card's avatar opens the
 * publisher's profile; the timeline's hot tab, the composer's scope "not these friends" and its @ and # buttons,
 * a moment sent to a friend's chat from the share grid, a row of the likes list opening the liker's profile, the
 * forward counted on the card, my reply deleted in a comment's thread, a like on the detail page shown on the card;
 * a long text unfolded, a hot-tab card's follow button, a card's text copied, the moment ban list's add, the profile's
 * photo tab; the share button's delete (my moment), immediate forward and favourite, a held picture kept in favourites,
 * the moment ignore list's add, the forward composer's comment switch; the next pages of the detail page's comments,
 * the likes list, a comment's thread and the composer's place list; a row of the profile's moment list, a held video's
 * viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MomentsJobsTest {
    private static final long ME = 101;
    private static final long OTHER = 102;

    @Rule
    public final TestRule server = Jobs.server();

    private static JSONObject account(long id, String name) throws Exception {
        JSONObject config = new JSONObject();
        for (String key : new String[]{"matchContacts", "friendVerify", "strangeMessage", "searchByPhone", "searchByID",
                "stealthVisit", "momentProtect", "hideFollowing", "hideFollower", "searchByName", "searchByCode"}) {
            config.put(key, false);
        }
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id))
                .put("basic", new JSONObject().put("nickName", name).put("gender", 1).put("marriage", 0)
                        .put("profiles", new JSONArray().put("")))
                .put("config", config)
                .put("alert", new JSONObject().put("alert", true).put("alertAudio", true).put("alertShake", true).put("alertName", true))
                .put("other", new JSONObject().put("paidExpireTime", 0).put("visit", 0).put("certification", 0)
                        .put("memberPoint", 0).put("followers", 0).put("coin", 0));
        StubServer.state().accounts.put(id, account);
        return account;
    }

    private static void signIn() throws Exception {
        JSONObject me = account(ME, "Me");
        StubServer.state().deviceAccount = ME;
        AccountManager.getInstance().updateAccount(me);
        // the privacy guide was agreed to and the first-run guide seen at an earlier start
        SettingHelper.saveProtocolPrivacyVersion(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION);
        SettingHelper.saveGuidePage("8.0.0");
        PropertyStore.setFlag("data_sync_1", true);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("on screen: " + Screen.texts(), condition.getAsBoolean());
    }

    @Test
    public void timelineTabShowsFollowedMomentsAndLikesThem() throws Exception {
        signIn();
        account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().follows, ME).add(OTHER);
        long id = MomentsEndpoints.addMoment(OTHER, "Hello steppe");
        // the app's start: splash, then the tab screen with the timeline as its first tab
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        assertTrue(screen.activity() instanceof TabActivity);
        // the card's like button
        screen.click(R.id.p5);
        await(() -> MomentsEndpoints.likersOf(id).contains(ME));
        // the card counts the like
        await(() -> "1".equals(String.valueOf(((VerticalTextView) find(R.id.Dc)).getText())));
        // and shows it as liked (selected), so a second tap takes the like back
        assertTrue(find(R.id.p5).isSelected());
    }

    /** A moment whose id lies past the int range (the server's ids are longs) shows on the timeline. */
    @Test
    public void aMomentWithAnIdPastTheIntRangeShowsOnTheTimeline() throws Exception {
        StubServer.state().ids.set(5_000_000_000L);
        timelineWithFollowedMoment("Hello steppe");
        Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
    }

    /**
     * A card's avatar pushes the publisher's profile; its blank header fills this screen, so his moments load when
     * the list is swiped to its end (the refresh layout's scroll listener).
     */
    @Test
    public void cardsAvatarOpensThePublishersProfile() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        ((RecyclerView) find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Hello steppe") != null);
    }

    @Test
    public void publishTabPostsTheWrittenMoment() throws Exception {
        signIn();
        Screen screen = composerWith("First snow on the steppe");
        // the toolbar's send button
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("First snow on the steppe"));
        // the composer closes and the refreshed timeline shows the new moment
        await(() -> find(TopicVerticalEditText.class) == null && Screen.texts().contains("First snow on the steppe"));
    }

    /** The composer with nothing written: its send button says so, and nothing is published. */
    @Test
    public void composerWithNothingWrittenPublishesNothing() throws Exception {
        signIn();
        Screen screen = composerWith("");
        click(screen, R.id.A0);
        VerticalTextView words = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.U9);
        assertEquals(text(R.string.l2), String.valueOf(words.getText()));
        Jobs.idle();
        assertTrue(MomentsEndpoints.textsOf(ME).isEmpty());
    }

    /** A publish the server refuses leaves the composer open with its words and its waiting dialog closed, to send again. */
    @Test
    public void aRefusedPublishKeepsTheComposersWords() throws Exception {
        signIn();
        java.util.concurrent.atomic.AtomicInteger asked = refused("/timeline/moment/publish");
        Screen screen = composerWith("First snow on the steppe");
        click(screen, R.id.A0);
        await(() -> asked.get() == 1);
        Jobs.idle();
        assertEquals("First snow on the steppe", String.valueOf(find(TopicVerticalEditText.class).getText()));
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.solranor.im.components.ProgressTextDialog && d.isShowing()));
    }

    /** The server refuses every call of the path (a publish: a moment or a forward); the count of those asked. */
    private static java.util.concurrent.atomic.AtomicInteger refused(String path) {
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        StubServer.register(path, call -> {
            asked.incrementAndGet();
            throw new StubServer.Failure(10001, "busy");
        });
        return asked;
    }

    /** In the composer, the keyboard's backspace after a topic takes the whole topic: held by the first, deleted by the next. */
    @Test
    public void composersBackspaceDeletesATopicWhole() throws Exception {
        signIn();
        Screen screen = composerWith("Ride #steppe#");
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        screen.click(editor);
        com.solranor.ime.keyboard.KeyboardView keyboard = find(com.solranor.ime.keyboard.KeyboardView.class);
        assertTrue("the keyboard shows: " + Screen.texts(), keyboard != null);
        com.solranor.ime.keyboard.Key backspace = keyboard.getKeys().stream()
                .filter(key -> key.getCode() == com.solranor.ime.keyboard.KeyCodes.CODE_BACKSPACE).findFirst().get();
        backspace(keyboard, backspace);
        assertEquals("Ride #steppe#", editor.getText());
        backspace(keyboard, backspace);
        assertEquals("Ride ", editor.getText());
    }

    private static void backspace(com.solranor.ime.keyboard.KeyboardView keyboard, com.solranor.ime.keyboard.Key key) {
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            keyboard.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, key.getX() + 5, key.getY() + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's start, the tab bar's publish button: the composer (its scope the one picked at the last post,
     * friends), the text typed in it as the in-app keyboard commits text.
     */
    private static Screen composerWith(String typed) throws Exception {
        Jobs.lastMomentScope("1");
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        screen.click(R.id.q6);
        find(TopicVerticalEditText.class).replaceSelection(typed);
        return screen;
    }

    /** The timeline with a followed account's moment on it; its id. */
    private static long timelineWithFollowedMoment(String text) throws Exception {
        signIn();
        account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().follows, ME).add(OTHER);
        return MomentsEndpoints.addMoment(OTHER, text);
    }

    /** Unfollowed on his profile, Bat's moments leave the timeline; Cat's stays, shown once. */
    @Test
    public void anUnfollowedAccountsMomentsLeaveTheTimeline() throws Exception {
        timelineWithFollowedMoment("Bat on the steppe");
        account(103, "Cat");
        StubServer.State.of(StubServer.state().follows, ME).add(103L);
        MomentsEndpoints.addMoment(103, "Cat at the river");
        MomentsEndpoints.addMoment(OTHER, "Bat again");
        // the follow as an earlier start's sync stored it
        com.solranor.im.model.Follow follow = new com.solranor.im.model.Follow();
        follow.setAccountID(OTHER);
        follow.replace();
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Bat again"));
        com.solranor.im.manager.ActivityLauncher.openAccountDetail(screen.activity(), OTHER, 0);
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.Z3)));
        screen.click(text(R.string.Z3));
        screen.click(text(R.string.o6));
        await(() -> !StubServer.State.of(StubServer.state().follows, ME).contains(OTHER));
        // the profile has its answer (a screen closed before it drops the answer)
        await(() -> com.solranor.im.model.Follow.getList().isEmpty());
        screen.activity().finish();
        View timeline = screen.follow().activity().getWindow().getDecorView();
        // the finished profile's window still lists Bat's moments: the timeline's own
        await(() -> Jobs.withText(timeline, "Cat at the river") != null && Jobs.withText(timeline, "Bat again") == null);
        assertTrue(java.util.Collections.frequency(Screen.texts(), "Cat at the river") == 1);
    }

    /** The timeline launched over 12 followed moments, "name 1" to "name 12" (more than a page): the newest shown. */
    private Screen timelineOfTwelve(String name) throws Exception {
        timelineWithFollowedMoment(name + " 1");
        for (int i = 2; i <= 12; i++) MomentsEndpoints.addMoment(OTHER, name + " " + i);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains(name + " 12"));
        return screen;
    }

    /** The timeline shows a page of moments; scrolled to its end, it loads the older ones. */
    @Test
    public void theTimelineLoadsOlderMomentsAtItsEnd() throws Exception {
        timelineOfTwelve("Bat");
        assertFalse(Screen.texts().contains("Bat 1"));
        Jobs.swipeToEndUntil("Bat 12", "Bat 1");
        // the last page loaded, the footer says the list ends (the footer's error state is its end)
        await(() -> Screen.texts().contains("没有更多了"));
    }

    @Test
    public void commentButtonSendsACommentAndDetailCountsIt() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        // the card's comment button opens the comment input
        click(screen, R.id.l5);
        VerticalTextView input = find(TopicVerticalEditText.class);
        input.replaceSelection("Nice view");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.commentsOn(id).contains("Nice view"));
        await(() -> find(TopicVerticalEditText.class) == null);
        // the card counts the comment
        await(() -> "1".equals(String.valueOf(((VerticalTextView) find(R.id.oc)).getText())));
        // a tap on the card opens its detail page, which counts the comment
        tapCard("Hello steppe");
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.t4, 1)));
    }

    /** A comment the server refuses leaves its input open with the words and its waiting dialog closed, to send again. */
    @Test
    public void aRefusedCommentKeepsItsInputsWords() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        java.util.concurrent.atomic.AtomicInteger asked = refused("/timeline/moment/comment");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.l5);
        TopicVerticalEditText input = find(TopicVerticalEditText.class);
        input.replaceSelection("Nice view");
        click(screen, R.id.A0);
        await(() -> asked.get() == 1);
        Jobs.idle();
        String kept = String.valueOf(find(TopicVerticalEditText.class).getText());
        // emptied, so no draft is left for the next test's moment of the same id
        input.setText("");
        input.onTextChanged2("");
        assertEquals("Nice view", kept);
        assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof com.solranor.im.components.ProgressTextDialog && d.isShowing()));
    }

    /** A comment sent from the detail page's own comment button shows at once at the page's top, counted. */
    @Test
    public void aCommentSentFromTheDetailPageShowsThere() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = openDetail("Hello steppe", text(R.string.t4, 0));
        click(screen, R.id.l5);
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection("Nice view");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.commentsOn(id).contains("Nice view"));
        await(() -> find(TopicVerticalEditText.class) == null);
        await(() -> Screen.texts().contains("Nice view") && Screen.texts().contains(text(R.string.t4, 1)));
    }

    /** A comment typed over two lines: both show in its box while the second is typed (the first stayed scrolled off its left). */
    @Test
    public void commentOfTwoLinesShowsBothWhileTyped() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.l5);
        TopicVerticalEditText input = find(TopicVerticalEditText.class);
        for (String typed : new String[]{"Nice view", "\n", "and the foal"}) {
            input.replaceSelection(typed);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        String scrolled = input.getWidth() + " wide, scrolled " + input.getScrollX();
        // emptied, so no draft is left for the next test's moment of the same id
        input.setText("");
        input.onTextChanged2("");
        assertEquals(input.getWidth() + " wide, scrolled 0", scrolled);
    }

    /** From the start: the mine tab, its toolbar's left button (the notification center), then the tab of that label. */
    private static Screen notificationTab(int label) throws Exception {
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        click(screen, R.id.o6);
        click(screen, R.id.t0);
        return screen.click(text(label));
    }

    /** Bat likes my video moment: the likes tab's notice quotes it, its cover marked as a video. */
    @Test
    public void notificationCenterListsALikeOfMyMoment() throws Exception {
        signIn();
        account(OTHER, "Bat");
        JSONObject video = new JSONObject().put("u", System.getProperty(StubServer.SETTING) + "/bucket/ride.mp4").put("d", 5000)
                .put("l", 1000).put("i", new JSONObject().put("u", Jobs.storedPicture("cover.png", 0xff224488)).put("w", 320).put("h", 240));
        long id = Jobs.post("/timeline/moment/publish", "AID=" + ME + "&AT=token" + ME + "&text=My+horse&video="
                + java.net.URLEncoder.encode(video.toString(), "UTF-8")).getLong("momentID");
        MomentsEndpoints.likeAs(OTHER, id);
        Screen screen = notificationTab(R.string.notification_like);
        // the like's notice quotes the moment
        await(() -> Screen.texts().contains("My horse"));
        await(() -> Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.pb));
    }

    /** Bat comments on my moment of a picture and long words: the comments tab's notice quotes the words under the picture, in its row. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void notificationCenterQuotesALongMomentUnderItsPictureInTheRow() throws Exception {
        signIn();
        account(OTHER, "Bat");
        StringBuilder words = new StringBuilder("My horse");
        for (int i = 0; i < 60; i++) words.append(" runs far");
        long id = Jobs.post("/timeline/moment/publish", "AID=" + ME + "&AT=token" + ME + "&text=" + java.net.URLEncoder.encode(words.toString(), "UTF-8")
                + "&images=" + java.net.URLEncoder.encode(new JSONArray().put(Jobs.storedPicture("horse.png", 0xff884422)).toString(), "UTF-8")).getLong("momentID");
        Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&content=Fine+horse");
        notificationTab(R.string.notification_comment);
        await(() -> Screen.texts().contains(words.toString()));
        View row = row("Fine horse");
        View quote = findText(row, words.toString());
        android.graphics.Rect bounds = new android.graphics.Rect(0, 0, quote.getWidth(), quote.getHeight());
        ((ViewGroup) row).offsetDescendantRectToMyCoords(quote, bounds);
        assertTrue(bounds.toShortString() + " in " + row.getWidth() + "x" + row.getHeight(), bounds.bottom <= row.getHeight());
    }

    /** Bat follows me (from his own device): the notification center's follower tab lists him, to follow back. */
    @Test
    public void notificationCenterListsANewFollower() throws Exception {
        signIn();
        account(OTHER, "Bat");
        Jobs.post("/service/follow/follow", "AID=" + OTHER + "&AT=token" + OTHER + "&accountID=" + ME);
        Screen screen = notificationTab(R.string.notification_follower);
        // his row, which offers to follow him back
        await(() -> Screen.texts().contains(text(R.string.S5)));
        screen.click(text(R.string.S5));
        await(() -> StubServer.State.of(StubServer.state().follows, ME).contains(OTHER));
        // followed, the row offers it no more
        await(() -> !Screen.texts().contains(text(R.string.S5)));
    }

    /** The notification center's comments, more than a page of them: swiped to its end, the list loads the first. */
    @Test
    public void notificationListSwipedToItsEndLoadsTheNextPage() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        for (int i = 1; i <= 21; i++) {
            Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id
                    + "&content=" + (i == 1 ? "First+comment" : "Comment+" + i));
        }
        notificationTab(R.string.notification_comment);
        await(() -> Screen.texts().contains("Comment 21"));
        Jobs.swipeToEndUntil("Comment 21", "First comment");
    }

    /** The notification center made again (the phone turned): its list shows again. */
    @Test
    public void notificationCenterMadeAgainShowsItsListAgain() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&content=Fine+horse");
        Screen screen = notificationTab(R.string.notification_comment);
        await(() -> Screen.texts().contains("Fine horse"));
        screen.activity().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> Screen.texts().contains("Fine horse"));
    }

    /** The row's menu deletes a notification: the server no longer keeps it and the list drops it. */
    @Test
    public void aNotificationIsDeletedFromItsRowsMenu() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&content=Fine+horse");
        Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&content=Fat+horse");
        Screen screen = notificationTab(R.string.notification_comment);
        await(() -> Screen.texts().contains("Fine horse") && Screen.texts().contains("Fat horse"));
        row("Fine horse").findViewById(R.id.c6).performClick();
        screen.follow();
        screen.click(text(R.string.V8));
        await(() -> !Screen.texts().contains("Fine horse") && Screen.texts().contains("Fat horse"));
        JSONArray kept = Jobs.post("/service/notification/select", "AID=" + ME + "&AT=token" + ME + "&type=1").getJSONArray("messages");
        assertTrue(kept.toString(), kept.length() == 1 && kept.toString().contains("Fat horse"));
    }

    /** Bat forwards my moment (from his own device): the forwards tab lists his forward. */
    @Test
    public void notificationCenterListsAForwardOfMyMoment() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&text=Look+at+it");
        notificationTab(R.string.notification_forward);
        await(() -> Screen.texts().contains("Look at it"));
    }

    /** Bat names me in a moment, then edits its text: the mentions tab quotes the moment as it is now. */
    @Test
    public void notificationCenterQuotesAnEditedMomentAsItIsNow() throws Exception {
        signIn();
        StubServer.state().accounts.get(ME).getJSONObject("basic").put("bainuID", "me101");
        account(OTHER, "Bat");
        long id = Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER
                + "&text=" + java.net.URLEncoder.encode("@me101 look at the foal", "UTF-8")).getLong("momentID");
        Jobs.post("/timeline/moment/edit", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id
                + "&text=" + java.net.URLEncoder.encode("@me101 look at the two foals", "UTF-8"));
        notificationTab(R.string.notification_mention);
        await(() -> Screen.texts().contains("@me101 look at the two foals"));
    }

    /** Bat names me in a moment ("@" and my Bainu id, as the composer's user picker writes it): the mentions tab lists it. */
    @Test
    public void notificationCenterListsAMomentThatMentionsMe() throws Exception {
        signIn();
        StubServer.state().accounts.get(ME).getJSONObject("basic").put("bainuID", "me101");
        account(OTHER, "Bat");
        long id = Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER
                + "&text=" + java.net.URLEncoder.encode("@me101 look at the foal", "UTF-8")).getLong("momentID");
        Screen screen = notificationTab(R.string.notification_mention);
        await(() -> Screen.texts().contains("@me101 look at the foal"));
        // the row's reply button comments on that moment
        click(screen, R.id.o1);
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection("Fine foal");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.commentsOn(id).contains("Fine foal"));
        // the sent comment's draft is dropped once the answer is in (the drafts outlive a test)
        await(() -> find(TopicVerticalEditText.class) == null);
    }

    /** Bat's comment on my moment: its row in the comments tab, the reply button, answers his comment (not my moment). */
    @Test
    public void aCommentsNoticeIsAnsweredFromItsRow() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        long comment = Jobs.post("/timeline/moment/comment", "AID=" + OTHER + "&AT=token" + OTHER + "&momentID=" + id + "&content=Fine+horse")
                .getJSONObject("comment").getLong("commentId");
        Screen screen = notificationTab(R.string.notification_comment);
        await(() -> Screen.texts().contains("Fine horse"));
        click(screen, R.id.o1);
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection("Thanks");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.commentsOn(id).contains("Thanks"));
        assertEquals(java.util.List.of("Thanks"), MomentsEndpoints.repliesTo(comment));
        // the sent comment's draft is dropped once the answer is in (the drafts outlive a test)
        await(() -> find(TopicVerticalEditText.class) == null);
    }

    @Test
    public void reportFromTheCardsMenuReachesTheServer() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        // the publisher's button opens the moment's menu; its report item the reason list
        click(screen, R.id.z4);
        screen.click(text(R.string.n6));
        await(() -> Screen.texts().contains("诈骗"));
        screen.click("诈骗");
        // the form's send button, then the done screen
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.reportsSent().size() == 1);
        JSONObject report = MomentsEndpoints.reportsSent().get(0);
        assertTrue(report.getString("reason").equals("诈骗") && report.getLong("value") == id && report.getLong("from") == ME);
    }

    @Test
    public void composerPicksACustomLocationThatGoesWithTheMoment() throws Exception {
        signIn();
        long place = MomentsEndpoints.addLocation(ME, "Home pasture");
        Screen screen = composerWith("Moving camp");
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        // the composer's location row, below the editor
        RecyclerView rows = (RecyclerView) editor.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        screen.follow();
        screen.click(text(R.string.D5));
        await(() -> Screen.texts().contains("Home pasture"));
        screen.click("Home pasture");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("Moving camp"));
        assertTrue(MomentsEndpoints.locationOfNewest(ME) == place);
        // the timeline's card names the place
        await(() -> Screen.texts().contains("Moving camp") && Screen.texts().contains("Home pasture"));
    }

    @Test
    public void forwardFromTheShareGridPublishesThroughTheShareHost() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Jobs.lastMomentScope("1");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        // the card's share button (marked once this account forwarded the moment), then the grid's forward item:
        // the composer in its own activity
        assertFalse(find(R.id.n5).isSelected());
        click(screen, R.id.n5);
        screen.click(text(R.string.c6));
        await(() -> screen.activity() instanceof ComposeMomentActivity);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.forwardOfNewest(ME) == id);
        await(() -> !(screen.follow().activity() instanceof ComposeMomentActivity));
        await(() -> find(R.id.n5).isSelected());
        Jobs.idle();
        // the original's card counts the forward once (the one with a count; my forward's card quotes it)
        View card = findText(screen.activity().getWindow().getDecorView(), "Hello steppe");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        RecyclerView list = (RecyclerView) card.getParent();
        await(() -> forwardCounts(list, "Hello steppe").equals("1;"));
    }

    /** My moment's menu: clear, which asks first; the confirmation moves it to the trash and off the timeline. */
    @Test
    public void myMomentIsClearedFromTheCardsMenuAfterAsking() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        click(screen, R.id.z4);
        screen.click(text(R.string.h6));
        await(() -> Screen.texts().contains(text(R.string.W5)));
        Jobs.idle();
        assertTrue(MomentsEndpoints.textsOf(ME).contains("My horse"));
        screen.click(text(R.string.F4));
        await(() -> MomentsEndpoints.textsOf(ME).isEmpty());
        await(() -> !Screen.texts().contains("My horse"));
    }

    /** The detail page's menu clears my moment after asking; the page closes and the timeline drops the card. */
    @Test
    public void myMomentIsClearedFromItsDetailPage() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.addMoment(ME, "My camp");
        Screen screen = openDetail("My horse", text(R.string.v4, 0));
        click(screen, R.id.z4);
        screen.click(text(R.string.h6));
        screen.click(text(R.string.F4));
        await(() -> MomentsEndpoints.textsOf(ME).equals(java.util.List.of("My camp")));
        await(() -> !Screen.texts().contains(text(R.string.v4, 0)) && Screen.texts().contains("My camp")
                && !Screen.texts().contains("My horse"));
    }

    /** My moment's menu hides it for me only, after asking: it leaves my timeline but is not deleted. */
    @Test
    public void myMomentIsHiddenForMeFromTheCardsMenu() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.addMoment(ME, "My camp");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        row("My horse").findViewById(R.id.z4).performClick();
        screen.follow();
        screen.click(text(R.string.k6));
        await(() -> Screen.texts().contains(text(R.string.e6)));
        screen.click(text(R.string.G4));
        await(() -> myTimeline().optJSONArray("moments").length() == 1);
        await(() -> !Screen.texts().contains("My horse") && Screen.texts().contains("My camp"));
        assertTrue(MomentsEndpoints.textsOf(ME).contains("My horse"));
    }

    /** Bat's moment's menu: not to see his moments; the server keeps it and his moments leave the timeline. */
    @Test
    public void theCardsMenuStopsShowingAFollowedAccountsMoments() throws Exception {
        timelineWithFollowedMoment("Bat on the steppe");
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Bat on the steppe"));
        row("Bat on the steppe").findViewById(R.id.z4).performClick();
        screen.follow();
        screen.click(text(R.string.l6));
        await(() -> StubServer.State.of(StubServer.state().momentIgnores, ME).contains(OTHER));
        // the next refresh (the timeline tab reselected) leaves his moments out and brings mine published since
        Jobs.idle();
        MomentsEndpoints.addMoment(ME, "My camp");
        click(screen, R.id.s6);
        await(() -> Screen.texts().contains("My camp") && Screen.texts().contains("My horse") && !Screen.texts().contains("Bat on the steppe"));
    }

    /** A screen 320dp wide: the tab bar's last tab, Moments, shows its whole art (it had what was left of a bar 360dp wide). */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void theMomentsTabShowsWholeOnANarrowScreen() throws Exception {
        signIn();
        Screen screen = Screen.launch();
        await(() -> screen.follow().activity() instanceof TabActivity);
        View art = Jobs.find(screen.activity().findViewById(R.id.s6), R.id.f3);
        int[] at = new int[2];
        art.getLocationOnScreen(at);
        assertEquals(art.getBackground().getIntrinsicWidth(), art.getWidth());
        assertTrue(at[0] + art.getWidth() <= screen.activity().getWindow().getDecorView().getWidth());
    }

    /** Bat's moment's menu mutes it; the menu then offers to unmute it. */
    @Test
    public void aFollowedAccountsMomentIsMutedFromTheCardsMenu() throws Exception {
        timelineWithFollowedMoment("Bat on the steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Bat on the steppe"));
        click(screen, R.id.z4);
        screen.click(text(R.string.m6));
        await(() -> myTimeline().optJSONArray("mutes").length() == 1);
        // the app has its answer
        Jobs.idle();
        click(screen, R.id.z4);
        await(() -> Screen.texts().contains(text(R.string.p6)) && !Screen.texts().contains(text(R.string.m6)));
    }

    /** My moment's menu turns its comments off; the menu then offers to allow them again. */
    @Test
    public void commentsOnMyMomentAreTurnedOffFromTheCardsMenu() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        click(screen, R.id.z4);
        screen.click(text(R.string.g6));
        await(() -> !myTimeline().optJSONArray("moments").optJSONObject(0).optBoolean("ac"));
        // the app has its answer
        Jobs.idle();
        click(screen, R.id.z4);
        await(() -> Screen.texts().contains(text(R.string.f6)) && !Screen.texts().contains(text(R.string.g6)));
    }

    @Test
    public void ownMomentIsEditedAndItsEditLogShowsTheOldText() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        // my moment's menu: edit, in the moment input
        click(screen, R.id.z4);
        screen.click(text(R.string.i6));
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection(" and foal");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("My horse and foal"));
        await(() -> Screen.texts().contains("My horse and foal"));
        // the menu now offers the edit log, which lists the text before the edit
        click(screen, R.id.z4);
        screen.click(text(R.string.j6));
        await(() -> Screen.texts().contains("My horse"));
    }

    @Test
    public void aCommentOnTheDetailPageIsRepliedTo() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        long comment = MomentsEndpoints.addComment(OTHER, id, "Nice view", 0);
        Screen screen = openDetail("My horse", "Nice view");
        // the comment's text shows in the window beside its avatar (the like follows it)
        assertTrue(Jobs.withText(screen.activity().getWindow().getDecorView(), "Nice view").getGlobalVisibleRect(new android.graphics.Rect()));
        // a tap on another account's comment opens the reply input
        tapRow("Nice view");
        screen.follow();
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection("Thanks");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.repliesTo(comment).contains("Thanks"));
        // the sent comment's draft is dropped once the answer is in (the drafts outlive a test)
        await(() -> find(TopicVerticalEditText.class) == null);
        // the page lists the reply under the comment
        await(() -> Screen.texts().stream().anyMatch(t -> t.contains("Thanks")));
    }

    @Test
    public void aCommentOnTheDetailPageIsLiked() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.addComment(OTHER, id, "Nice view", 0);
        openDetail("My horse", "Nice view");
        row("Nice view").findViewById(R.id.m5).performClick();
        await(() -> row("Nice view").findViewById(R.id.m5).isSelected());
        // the like icon shows the liked state
        ImageButton icon = row("Nice view").findViewById(R.id.h4);
        assertTrue(Arrays.stream(icon.getDrawable().getState()).anyMatch(state -> state == android.R.attr.state_selected));
        // the server keeps the like
        await(() -> {
            try {
                return Jobs.post("/timeline/moment/root_comments", "AID=" + ME + "&AT=token" + ME + "&momentId=" + id)
                        .getJSONArray("comments").getJSONObject(0).getBoolean("liked");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void myCommentIsDeletedFromTheDetailPageAfterAsking() throws Exception {
        signIn();
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        long comment = MomentsEndpoints.addComment(ME, id, "Nice view", 0);
        for (String reply : new String[]{"Thanks", "Where is it", "Up north"}) {
            MomentsEndpoints.addComment(ME, id, reply, comment);
        }
        Screen screen = openDetail("My horse", text(R.string.t4, 4));
        // a long press on the comment offers delete, which asks first
        row("Nice view").performLongClick();
        await(() -> Screen.texts().contains(text(R.string.V8)));
        screen.click(text(R.string.V8));
        await(() -> Screen.texts().contains(text(R.string.X2)));
        // nothing is deleted before the confirmation
        Jobs.idle();
        assertTrue(MomentsEndpoints.commentsOn(id).contains("Nice view"));
        screen.click(text(R.string.X2));
        await(() -> MomentsEndpoints.commentsOn(id).isEmpty());
        await(() -> !Screen.texts().contains("Nice view"));
        // its three replies went with it (two of them shown under it): the header counts none left
        await(() -> Screen.texts().contains(text(R.string.t4, 0)));
        // and so does the timeline's card, back there
        screen.activity().onBackPressed();
        screen.follow();
        await(() -> "0".equals(String.valueOf(((VerticalTextView) find(R.id.oc)).getText())));
    }

    @Test
    public void aCommentWithRepliesOpensItsThread() throws Exception {
        myHorseWithBatsThread();
        Screen screen = openDetail("My horse", "Nice view");
        // the comment's text shows in the window, its replies after it
        assertTrue(Jobs.withText(screen.activity().getWindow().getDecorView(), "Nice view").getGlobalVisibleRect(new android.graphics.Rect()));
        // its reply count has its divider before it
        assertTrue(Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.g4));
        // a tap on a comment with replies opens its thread
        tapRow("Nice view");
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.We)) && Screen.texts().contains("Thanks"));
        Jobs.swipeToEndUntil("Thanks", "Where is it");
    }

    @Test
    public void myLimitedMomentShowsWhoMaySeeIt() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "For Bat only");
        MomentsEndpoints.limit(id, 2, OTHER);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("For Bat only"));
        // the card's scope icon opens the list of who may see it
        click(screen, R.id.H4);
        await(() -> Screen.texts().contains(text(R.string.x4)) && Screen.texts().contains("Bat"));
    }

    /** The scope picked for a post (friends) is the next post's scope too, without asking again. */
    @Test
    public void theScopePickedForAPostIsKeptForTheNext() throws Exception {
        signIn();
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        screen.click(R.id.q6);
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        editor.replaceSelection("First ride");
        RecyclerView rows = (RecyclerView) editor.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        screen.follow();
        screen.click(text(R.string.H5));
        screen.click(text(R.string.L5));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        screen.follow();
        await(() -> find(TopicVerticalEditText.class) != null);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("First ride"));
        assertEquals("1 []", MomentsEndpoints.scopeOfNewest(ME));
        // the next post, from the tab bar's publish button again
        await(() -> find(TopicVerticalEditText.class) == null);
        screen.click(R.id.q6);
        find(TopicVerticalEditText.class).replaceSelection("Second ride");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("Second ride"));
        assertEquals("1 []", MomentsEndpoints.scopeOfNewest(ME));
    }

    /** Who can see: not these, a friend picked in the friend list; the server keeps him out, the other friend in. */
    @Test
    public void composerKeepsTheMomentFromAPickedFriend() throws Exception {
        signIn();
        friendOnDevice(OTHER, "Bat");
        friendOnDevice(103, "Cat");
        Screen screen = composerWith("Not for Bat");
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        RecyclerView rows = (RecyclerView) editor.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        screen.follow();
        screen.click(text(R.string.H5));
        // the row's tick, tapped by a finger where it shows: the row takes the tap
        screen.press(Jobs.find(Jobs.row(screen.activity().getWindow().getDecorView(), text(R.string.K5)), R.id.b4));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        screen.follow();
        await(() -> Screen.texts().contains("Bat") && Screen.texts().contains("Cat"));
        screen.click("Bat");
        click(screen, R.id.A0);
        await(() -> find(TopicVerticalEditText.class) != null);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("Not for Bat"));
        assertTrue(MomentsEndpoints.scopeOfNewest(ME), MomentsEndpoints.scopeOfNewest(ME).equals("3 [" + OTHER + "]"));
        assertFalse(timelineOf(OTHER).toString().contains("Not for Bat"));
        assertTrue(timelineOf(103).toString().contains("Not for Bat"));
    }

    /** A friend's moment's share grid sends it to a chat: the friend picked gets the moment's link card. */
    @Test
    public void aMomentIsSentToAFriendsChatFromTheShareGrid() throws Exception {
        long id = momentSentToBatsChat();
        JSONObject sent = stubserver.ChatEndpoints.inboxes.get(OTHER).get(0);
        JSONObject card = new JSONObject(sent.optString("mc"));
        assertTrue(sent.toString(), sent.optInt("mt") == 5 && card.getString("u").endsWith("/web/share/moment/id/" + id));
    }

    /** Bat's moment sent to his chat from the share grid: its link card, tapped in the chat, opens the moment. */
    @Test
    public void aMomentSentToAFriendsChatOpensFromItsCard() throws Exception {
        long id = momentSentToBatsChat();
        Screen screen = cardTappedInBatsChat();
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.MomentDetailActivity);
        assertEquals(id, screen.activity().getIntent().getLongExtra("momentID", 0));
    }

    /** Bat's moment "Hello steppe" sent to his chat from its share grid, once his inbox holds it: its id. */
    private static long momentSentToBatsChat() throws Exception {
        signIn();
        friendOnDevice(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(OTHER, "Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click(text(R.string.Cb));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ForwardActivity && Screen.texts().contains("Bat"));
        screen.click("Bat");
        screen.click(text(android.R.string.ok));
        java.util.List<JSONObject> inbox = stubserver.ChatEndpoints.inboxes.computeIfAbsent(OTHER, k -> new java.util.ArrayList<>());
        Jobs.await(() -> inbox.size() == 1);
        return id;
    }

    /** From the app's start, the chat tab, Bat's chat (its last message a link card): the card tapped. */
    private static Screen cardTappedInBatsChat() throws InterruptedException {
        Screen screen = Screen.launch();
        screen.click(R.id.n6);
        await(() -> Screen.texts().stream().anyMatch(t -> t.startsWith(text(R.string.j9))));
        screen.click(text(R.string.j9));
        await(() -> find(R.id.W4) != null);
        click(screen, R.id.W4);
        return screen;
    }

    /**
     * The share grid's send-to-friend asks the server for the moment's link behind a waiting dialog; when the server
     * refuses, the dialog goes (as the topic page's share menu does), so the user is not left behind it.
     */
    @Test
    public void aRefusedLinkOfTheShareGridClosesItsWaitingDialog() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        java.util.concurrent.atomic.AtomicInteger asked = refused("/timeline/moment/webpage");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click(text(R.string.Cb));
        await(() -> asked.get() == 1);
        Jobs.idle();
        java.util.List<android.app.Dialog> waits = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.solranor.im.components.ProgressTextDialog) waits.add(d);
        }
        // the waiting dialog was shown for the request, and is gone once the server refused it
        assertFalse(waits.isEmpty());
        assertFalse(waits.stream().anyMatch(android.app.Dialog::isShowing));
    }

    /** The detail page's likes count lists who liked; a row of the list opens that liker's profile, with his moments. */
    @Test
    public void aRowOfTheLikesListOpensTheLikersProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        account(103, "Cat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.addMoment(103, "Cat at the river");
        MomentsEndpoints.likeAs(OTHER, id);
        MomentsEndpoints.likeAs(103, id);
        Screen screen = openDetail("My horse", text(R.string.v4, 2));
        // the likes count has its divider before it
        assertTrue(Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.u4));
        screen.click(text(R.string.v4, 2));
        await(() -> Screen.texts().contains("Bat") && Screen.texts().contains("Cat"));
        tapRow("Cat");
        screen.follow();
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        ((RecyclerView) find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Cat at the river") != null);
    }

    /** The detail page lists 20 comments; swiped to its end, it shows the older ones. */
    @Test
    public void theDetailPageLoadsOlderCommentsAtItsEnd() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        for (int i = 1; i <= 21; i++) MomentsEndpoints.addComment(OTHER, id, "Comment " + i, 0);
        openDetail("My horse", "Comment 21");
        assertFalse(Screen.texts().contains("Comment 1"));
        Jobs.swipeToEndUntil("Comment 21", "Comment 1");
    }

    /** The likes list shows 20 likers; swiped to its end, it shows those who liked earlier. */
    @Test
    public void theLikesListLoadsEarlierLikersAtItsEnd() throws Exception {
        signIn();
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        for (int i = 1; i <= 21; i++) {
            account(200 + i, "Rider " + i);
            MomentsEndpoints.likeAs(200 + i, id);
            // the next page's cursor is the last like's time
            Thread.sleep(2);
        }
        Screen screen = openDetail("My horse", text(R.string.v4, 21));
        screen.click(text(R.string.v4, 21));
        await(() -> Screen.texts().contains("Rider 21"));
        assertFalse(Screen.texts().contains("Rider 1"));
        Jobs.swipeToEndUntil("Rider 21", "Rider 1");
    }

    /**
     * A comment's thread shows 20 replies; swiped to its end, it shows the later ones. A refused load there ends its
     * wait at once: swiped back and to the end again, the thread asks again and shows them.
     */
    @Test
    public void aCommentsThreadLoadsLaterRepliesAtItsEnd() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        long comment = MomentsEndpoints.addComment(OTHER, id, "Nice view", 0);
        for (int i = 1; i <= 21; i++) MomentsEndpoints.addComment(OTHER, id, "Reply " + i, comment);
        Screen screen = openDetail("My horse", "Nice view");
        tapRow("Nice view");
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.We)) && Screen.texts().contains("Reply 1"));
        assertFalse(Screen.texts().contains("Reply 21"));
        StubServer.Endpoint replies = StubServer.endpoint("/timeline/moment/child_comments");
        java.util.concurrent.atomic.AtomicBoolean refusedOnce = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.register("/timeline/moment/child_comments", call -> {
            if (refusedOnce.compareAndSet(false, true)) throw new StubServer.Failure(10001, "busy");
            return replies.handle(call);
        });
        View row = Jobs.withText(screen.activity().getWindow().getDecorView(), "Reply 1");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView rows = (RecyclerView) row.getParent();
        await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return refusedOnce.get();
        });
        Jobs.idle();
        // swiped back and to the end again
        rows.scrollToPosition(0);
        Jobs.idle();
        long start = android.os.SystemClock.uptimeMillis();
        Jobs.swipeToEndUntil("Reply 1", "Reply 21");
        assertTrue(android.os.SystemClock.uptimeMillis() - start < 5000);
    }

    /** The composer's place list shows 20 of my places; swiped to its end, it shows the older ones. */
    @Test
    public void theComposersPlaceListLoadsOlderPlacesAtItsEnd() throws Exception {
        signIn();
        for (int i = 1; i <= 21; i++) MomentsEndpoints.addLocation(ME, "Place " + i);
        Screen screen = composersPlaces();
        await(() -> Screen.texts().contains("Place 21"));
        assertFalse(Screen.texts().contains("Place 1"));
        Jobs.swipeToEndUntil("Place 21", "Place 1");
    }

    /** The composer's place list, from the start: the publish tab, its location row below the editor. */
    private static Screen composersPlaces() throws Exception {
        Jobs.lastMomentScope("1");
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        screen.click(R.id.q6);
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        RecyclerView rows = (RecyclerView) editor.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        screen.follow();
        return screen.click(text(R.string.D5));
    }

    /** The forward counts on the cards that show the text, each followed by ";". */
    private static String forwardCounts(ViewGroup list, String text) {
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View count = card.findViewById(R.id.yc);
            if (count != null && count.isShown() && findText(card, text) != null) {
                counts.append(((VerticalTextView) count).getText()).append(';');
            }
        }
        return counts.toString();
    }

    /** The composer's @ button: the user picker finds Bat, and the published moment names him, which tells him. */
    @Test
    public void composersMentionButtonNamesAPickedAccount() throws Exception {
        signIn();
        JSONObject bat = account(OTHER, "Batbayar");
        bat.getJSONObject("basic").put("bainuID", "batu88");
        // he may be found by his name
        bat.getJSONObject("config").put("searchByName", true);
        Screen screen = composerWith("Look ");
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        click(screen, R.id.V2);
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.UserSearchActivity);
        type(screen, "Batb");
        await(() -> Screen.texts().contains("Batbayar"));
        screen.click("Batbayar");
        await(() -> String.valueOf(editor.getText()).contains("batu88") && find(R.id.A0) != null);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("Look @batu88 "));
        JSONArray told = Jobs.post("/service/notification/select", "AID=" + OTHER + "&AT=token" + OTHER + "&type=4").getJSONArray("messages");
        assertTrue(told.toString(), told.length() == 1 && told.toString().contains("Look @batu88"));
    }

    /** The comment input's @ button: the user picker finds Cat, and the comment naming him tells him. */
    @Test
    public void commentInputsMentionButtonNamesAPickedAccount() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        JSONObject cat = account(103, "Catbayar");
        cat.getJSONObject("basic").put("bainuID", "cat77");
        // he may be found by his name
        cat.getJSONObject("config").put("searchByName", true);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        // the card's comment button opens the comment input, its @ button the user picker
        click(screen, R.id.l5);
        TopicVerticalEditText input = find(TopicVerticalEditText.class);
        input.replaceSelection("Look ");
        click(screen, R.id.V2);
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.UserSearchActivity);
        type(screen, "Catb");
        await(() -> Screen.texts().contains("Catbayar"));
        screen.click("Catbayar");
        await(() -> String.valueOf(input.getText()).contains("cat77"));
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.commentsOn(id).contains("Look @cat77"));
        // the sent comment's draft is dropped once the answer is in (the drafts outlive a test)
        await(() -> find(TopicVerticalEditText.class) == null);
        JSONArray told = Jobs.post("/service/notification/select", "AID=103&AT=token103&type=4").getJSONArray("messages");
        assertTrue(told.toString(), told.length() == 1 && told.toString().contains("Look @cat77"));
    }

    /** The composer's # button: the topic picker's topic goes into the text, and the moment into the topic. */
    @Test
    public void composersTopicButtonPublishesIntoAPickedTopic() throws Exception {
        signIn();
        long topic = MomentsEndpoints.addTopic("Naadam");
        MomentsEndpoints.addTopic("Winter camp");
        Screen screen = composerWith("Racing ");
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        click(screen, R.id.X2);
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.TopicSearchActivity && Screen.texts().contains("Winter camp"));
        tapRow("Naadam");
        await(() -> String.valueOf(editor.getText()).contains("Naadam") && find(R.id.A0) != null);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).size() == 1);
        JSONArray inTopic = Jobs.post("/timeline/topic/moments", "AID=" + ME + "&AT=token" + ME + "&topicID=" + topic).getJSONArray("moments");
        assertTrue(MomentsEndpoints.textsOf(ME) + " " + inTopic, inTopic.length() == 1 && inTopic.toString().contains("Racing"));
    }

    /** The top search screen (a picker or the search tabs). */
    private static com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> topSearch(Screen screen) {
        com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> top = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solranor.im.mvp.search.BaseSearchFragment && f.isVisible()) top = (com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?>) f;
        }
        return top;
    }

    /** Types into the top search screen's box, as the keyboard commits text. */
    private static void type(Screen screen, String text) throws InterruptedException {
        await(() -> topSearch(screen) != null && find(topSearch(screen).requireView(), com.solranor.verticalwidget.VerticalTextAppearanceEditText.class) != null);
        com.solranor.verticalwidget.VerticalTextAppearanceEditText box = find(topSearch(screen).requireView(), com.solranor.verticalwidget.VerticalTextAppearanceEditText.class);
        box.setText(text);
        box.onTextChanged2(text);
    }

    /** My moment "My horse" with Bat's comment "Nice view" and its replies "Thanks" (mine) and "Where is it"; the comment's id. */
    private static long myHorseWithBatsThread() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        long comment = MomentsEndpoints.addComment(OTHER, id, "Nice view", 0);
        MomentsEndpoints.addComment(ME, id, "Thanks", comment);
        MomentsEndpoints.addComment(OTHER, id, "Where is it", comment);
        return comment;
    }

    /** My horse's detail, then its comment "Nice view"'s thread, shown with my reply. */
    private static Screen myHorsesThreadOpened() throws Exception {
        Screen screen = openDetail("My horse", "Nice view");
        tapRow("Nice view");
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.We)) && Screen.texts().contains("Thanks"));
        return screen;
    }

    /** A comment's thread, then a replier's profile, his moment and its comment's thread: the second thread shows its own replies. */
    @Test
    public void aSecondCommentsThreadOpenedOverTheFirstShowsItsOwnReplies() throws Exception {
        myHorseWithBatsThread();
        long his = MomentsEndpoints.addMoment(OTHER, "Bat rides");
        long other = MomentsEndpoints.addComment(ME, his, "Fast horse", 0);
        MomentsEndpoints.addComment(OTHER, his, "Very fast", other);
        MomentsEndpoints.addComment(ME, his, "Indeed", other);
        Screen screen = myHorsesThreadOpened();
        // the thread's comment is Bat's: his picture opens his profile
        row("Nice view").findViewById(R.id.F).performClick();
        screen.follow();
        // his profile, its moments after its header
        await(() -> {
            View rows = Jobs.find(screen.activity().getWindow().getDecorView(), R.id.I2);
            RecyclerView list = rows == null ? null : Jobs.find(rows, RecyclerView.class);
            if (list != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Screen.texts().contains("Bat rides");
        });
        tapCard("Bat rides");
        screen.follow();
        await(() -> Screen.texts().contains("Fast horse"));
        tapRow("Fast horse");
        screen.follow();
        // its own thread, not the first one's
        await(() -> Screen.texts().contains(text(R.string.We)) && Screen.texts().contains("Very fast"));
    }

    /** In a comment's thread, my reply's long-press menu deletes it after asking; the thread keeps Bat's. */
    @Test
    public void myReplyIsDeletedFromACommentsThread() throws Exception {
        long comment = myHorseWithBatsThread();
        Screen screen = myHorsesThreadOpened();
        row("Thanks").performLongClick();
        await(() -> Screen.texts().contains(text(R.string.V8)));
        screen.click(text(R.string.V8));
        await(() -> Screen.texts().contains(text(R.string.X2)));
        screen.click(text(R.string.X2));
        await(() -> MomentsEndpoints.repliesTo(comment).equals(java.util.List.of("Where is it")));
        await(() -> !Screen.texts().contains("Thanks") && Screen.texts().contains("Where is it"));
    }

    /** A like given on the detail page shows on the timeline's card once back there. */
    @Test
    public void aLikeOnTheDetailPageShowsOnTheTimelinesCard() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = openDetail("Hello steppe", text(R.string.v4, 0));
        // the header's labels: comments selected (its list shown), forwards off (none), likes plain: three colours
        View page = screen.activity().getWindow().getDecorView();
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (String label : new String[]{text(R.string.t4, 0), text(R.string.u4, 0), text(R.string.v4, 0)}) {
            colours.add(((VerticalTextView) Jobs.withText(page, label)).getLayout().getPaint().getColor());
        }
        assertEquals("header label colours: " + colours, 3, colours.size());
        click(screen, R.id.p5);
        await(() -> MomentsEndpoints.likersOf(id).contains(ME));
        // the page has its answer
        await(() -> Screen.texts().contains(text(R.string.v4, 1)));
        screen.activity().onBackPressed();
        screen.follow();
        await(() -> !Screen.texts().contains(text(R.string.v4, 1)));
        await(() -> "1".equals(String.valueOf(((VerticalTextView) find(R.id.Dc)).getText())) && find(R.id.p5).isSelected());
    }

    /** Another account's timeline page as the server sends it. */
    private static JSONObject timelineOf(long account) {
        try {
            return Jobs.post("/timeline/moment/timeline", "AID=" + account + "&AT=token" + account);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A moment of this account, "My horse", in the trash after the older ones named, and the trash opened from the start; with its id. */
    private record Trash(Screen screen, long id) {
        static Trash opened(String... older) throws Exception {
            signIn();
            for (String text : older) MomentsEndpoints.trashMoment(MomentsEndpoints.addMoment(ME, text));
            long id = MomentsEndpoints.addMoment(ME, "My horse");
            MomentsEndpoints.trashMoment(id);
            Screen screen = Screen.launch();
            await(() -> screen.activity() instanceof TabActivity);
            // the mine tab, its main menu, privacy, then the trash
            click(screen, R.id.o6);
            click(screen, R.id.A0);
            screen.click(text(R.string.Lc));
            // the privacy rows run across the screen: the trash row is near their end
            RecyclerView rows = (RecyclerView) Jobs.view(R.id.recycler_view);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            Jobs.idle();
            screen.click(text(R.string.s9));
            await(() -> Screen.texts().contains("My horse"));
            return new Trash(screen, id);
        }
    }

    @Test
    public void aMomentInTheTrashIsRestored() throws Exception {
        Screen screen = Trash.opened().screen();
        // the moment's avatar offers restore or delete
        click(screen, R.id.z4);
        screen.click(text(R.string.a9));
        await(() -> MomentsEndpoints.textsOf(ME).contains("My horse"));
        await(() -> !Screen.texts().contains("My horse"));
    }

    /** The trash shows a page of 10; scrolled to its end as soon as it shows, it loads the older moment. */
    @Test
    public void theTrashLoadsOlderMomentsAtItsEnd() throws Exception {
        String[] older = new String[10];
        for (int i = 0; i < older.length; i++) older[i] = "Old horse " + (i + 1);
        Screen screen = Trash.opened(older).screen();
        assertFalse(Screen.texts().contains("Old horse 1"));
        View row = Jobs.withText(screen.activity().getWindow().getDecorView(), "My horse");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView rows = (RecyclerView) row.getParent();
        // well within the 5 s after which the list gives up on a load that never said it ended
        for (int i = 0; i < 200 && !Screen.texts().contains("Old horse 1"); i++) {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(Screen.texts().contains("Old horse 1"));
    }

    @Test
    public void aMomentInTheTrashIsDeletedForGoodAfterAsking() throws Exception {
        Trash trash = Trash.opened();
        Screen screen = trash.screen();
        long id = trash.id();
        // delete asks first; only its confirmation deletes for good
        click(screen, R.id.z4);
        screen.click(text(R.string.V8));
        await(() -> Screen.texts().contains(text(R.string.V5)));
        Jobs.idle();
        assertTrue(MomentsEndpoints.kept(id));
        screen.click(text(R.string.F4));
        await(() -> !MomentsEndpoints.kept(id));
    }

    @Test
    public void topicSearchOpensTheTopicPageThatPublishesIntoIt() throws Exception {
        long id = timelineWithFollowedMoment("Racing at #Naadam# today");
        long topic = MomentsEndpoints.addTopic("Naadam");
        MomentsEndpoints.addTopic("Winter camp");
        MomentsEndpoints.addMoment(ME, "Nothing to do with it");
        Jobs.lastMomentScope("1");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Nothing to do with it"));
        // the timeline's left button: the search tabs, then topics
        click(screen, R.id.t0);
        click(screen, R.id.Vc);
        search(screen, "Naad");
        await(() -> Screen.texts().contains("Naadam"));
        assertFalse(Screen.texts().stream().anyMatch(text -> text.contains("Winter camp")));
        screen.click("Naadam");
        // the page of the topic found, under its name
        await(() -> {
            for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.follow().activity())
                    .getSupportFragmentManager().getFragments()) {
                if (f instanceof com.solranor.im.mvp.topic.TopicFragment && f.getArguments() != null
                        && f.getArguments().getLong("topicID") == topic) return true;
            }
            return false;
        });
        await(() -> Screen.texts().contains("# Naadam #"));
        // the topic page: its counts, and the moments that carry it
        await(() -> Screen.texts().contains(text(R.string.s6, 1)) && Screen.texts().contains("Racing at #Naadam# today"));
        assertTrue(!Screen.texts().contains("Nothing to do with it"));
        // its header (back at the list's start): the publish button, the composer with the topic written in
        ((RecyclerView) findText(screen.activity().getWindow().getDecorView(), "Racing at").getParent().getParent()).scrollToPosition(0);
        screen.follow();
        click(screen, R.id.v5);
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection("Fast horses");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("# Naadam #Fast horses"));
    }

    /** The topic page lists a page of the topic's moments; swiped to its end, it shows the older ones. */
    @Test
    public void theTopicPageLoadsOlderMomentsAtItsEnd() throws Exception {
        signIn();
        account(OTHER, "Bat");
        MomentsEndpoints.addTopic("Naadam");
        for (int i = 1; i <= 12; i++) MomentsEndpoints.addMoment(OTHER, "Race " + i + " #Naadam#");
        topicPage("Naadam");
        await(() -> Screen.texts().contains("Race 12 #Naadam#"));
        assertFalse(Screen.texts().contains("Race 1 #Naadam#"));
        Jobs.swipeToEndUntil("Race 12 #Naadam#", "Race 1 #Naadam#");
    }

    /** The topic page's follow button follows the topic; the moments under its header stay as they were. */
    @Test
    public void topicPageFollowsTheTopic() throws Exception {
        timelineWithFollowedMoment("Racing at #Naadam# today");
        long topic = MomentsEndpoints.addTopic("Naadam");
        MomentsEndpoints.addMoment(OTHER, "Second #Naadam# race");
        MomentsEndpoints.addMoment(OTHER, "Third #Naadam# race");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Third #Naadam# race"));
        click(screen, R.id.t0);
        click(screen, R.id.Vc);
        search(screen, "Naad");
        await(() -> Screen.texts().contains("Naadam"));
        screen.click("Naadam");
        await(() -> Screen.texts().contains("# Naadam #") && Screen.texts().contains("Second #Naadam# race"));
        screen.click(findText(screen.activity().getWindow().getDecorView(), text(R.string.Wd)));
        await(() -> Screen.texts().contains(text(R.string.sf)));
        // the server keeps the follow
        assertTrue(Jobs.post("/timeline/topic/detail", "AID=" + ME + "&AT=token" + ME + "&topicID=" + topic).getBoolean("followed"));
        assertTrue(Screen.texts().contains("Third #Naadam# race"));
        assertTrue(java.util.Collections.frequency(Screen.texts(), "Second #Naadam# race") == 1);
    }

    /** A followed topic's page: its follow button, showing it followed, unfollows the topic. */
    @Test
    public void topicPageUnfollowsAFollowedTopic() throws Exception {
        timelineWithFollowedMoment("Racing at #Naadam# today");
        long topic = MomentsEndpoints.addTopic("Naadam");
        String form = "AID=" + ME + "&AT=token" + ME + "&topicID=" + topic;
        Jobs.post("/timeline/topic/follow", form);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Racing at #Naadam# today"));
        click(screen, R.id.t0);
        click(screen, R.id.Vc);
        search(screen, "Naad");
        await(() -> Screen.texts().contains("Naadam"));
        screen.click("Naadam");
        await(() -> Screen.texts().contains("# Naadam #") && Screen.texts().contains(text(R.string.sf)));
        screen.click(findText(screen.activity().getWindow().getDecorView(), text(R.string.sf)));
        await(() -> Screen.texts().contains(text(R.string.Wd)) && !Screen.texts().contains(text(R.string.sf)));
        assertFalse(Jobs.post("/timeline/topic/detail", form).getBoolean("followed"));
    }

    /** The topic page's menu: favourite keeps the topic's share link (the server's webpage for it) among my favourites. */
    @Test
    public void topicPageMenuFavouritesTheTopicsLink() throws Exception {
        timelineWithFollowedMoment("Racing at #Naadam# today");
        long topic = MomentsEndpoints.addTopic("Naadam");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Racing at #Naadam# today"));
        click(screen, R.id.t0);
        click(screen, R.id.Vc);
        search(screen, "Naad");
        await(() -> Screen.texts().contains("Naadam"));
        screen.click("Naadam");
        await(() -> Screen.texts().contains("# Naadam #"));
        click(screen, R.id.A0);
        await(() -> Screen.texts().contains(text(R.string.Kb)));
        screen.click(text(R.string.Kb));
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).toString().contains("\\/web\\/share\\/topic\\/id\\/" + topic + "\""));
    }

    /** A long press on a place in the composer's location list deletes it from the account's places, after asking. */
    @Test
    public void aCustomLocationIsDeletedFromTheComposersList() throws Exception {
        signIn();
        MomentsEndpoints.addLocation(ME, "Home pasture");
        MomentsEndpoints.addLocation(ME, "River bend");
        Screen screen = composersPlaces();
        await(() -> Screen.texts().contains("Home pasture") && Screen.texts().contains("River bend"));
        row("Home pasture").performLongClick();
        screen.follow();
        screen.click(text(R.string.V8));
        // it asks first; only the confirmation deletes
        await(() -> Screen.texts().contains(text(R.string.U3)));
        Jobs.idle();
        assertTrue(MomentsEndpoints.locationNames(ME).size() == 2);
        screen.click(text(R.string.P2));
        await(() -> !MomentsEndpoints.locationNames(ME).contains("Home pasture"));
        assertTrue(MomentsEndpoints.locationNames(ME).contains("River bend"));
        await(() -> !Screen.texts().contains("Home pasture") && Screen.texts().contains("River bend"));
    }

    @Test
    public void aCustomLocationIsCreatedFromTheComposer() throws Exception {
        signIn();
        Jobs.lastMomentScope("1");
        // where the device stands (a granted location makes the composer wait for a fix before it sends)
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.8);
        fix.setLongitude(111.6);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.shadows.ShadowLocationManager device = shadowOf(app.getSystemService(android.location.LocationManager.class));
        device.setLocationEnabled(true);
        device.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        device.simulateLocation(fix);
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        screen.click(R.id.q6);
        TopicVerticalEditText editor = find(TopicVerticalEditText.class);
        editor.replaceSelection("Moving camp");
        RecyclerView rows = (RecyclerView) editor.getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        screen.follow();
        // no places yet: the location row opens the form for a new one
        screen.click(text(R.string.D5));
        await(() -> find(R.id.td) != null);
        // the form's map (its screen's location service) finds the device there too
        org.robolectric.shadows.ShadowLocationManager locations = shadowOf(find(R.id.v4).getContext().getSystemService(android.location.LocationManager.class));
        locations.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(fix);
        // its name, typed in the vertical input screen, then the form's save button
        ((View) find(R.id.td).getParent()).performClick();
        screen.follow();
        ((com.solranor.verticalwidget.VerticalTextAppearanceEditText) find(R.id.J1)).setText("Winter camp");
        screen.activity().getWindow().getDecorView().findViewById(R.id.A0).performClick();
        screen.follow();
        await(() -> "Winter camp".equals(String.valueOf(((VerticalTextView) find(R.id.td)).getText())));
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.locationNames(ME).contains("Winter camp"));
        // the form and the list close; the new place goes with the moment
        await(() -> find(R.id.td) == null);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("Moving camp"));
        assertTrue(MomentsEndpoints.locationOfNewest(ME) == MomentsEndpoints.locationNamed(ME, "Winter camp"));
    }

    @Test
    public void theCardsPlaceOpensItsDetail() throws Exception {
        signIn();
        long place = MomentsEndpoints.addLocation(ME, "Home pasture");
        long id = MomentsEndpoints.addMoment(ME, "Moving camp");
        MomentsEndpoints.placeMoment(id, place);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Home pasture"));
        // a tap on the card's place opens the place's page
        screen.click("Home pasture");
        await(() -> find(R.id.sd) != null && Screen.texts().contains("Home pasture"));
    }

    /** The timeline's header advert (AdParser position 6) comes with its menus: it shows above the feed and opens its link. */
    @Test
    public void timelineHeaderAdvertOpensItsLink() throws Exception {
        signIn();
        stubserver.StartEndpoints.ads.put(6, new JSONObject().put("position", 6).put("requestId", "r-6")
                .put("image", System.getProperty(StubServer.SETTING) + "/bucket/ad.png")
                .put("link", new JSONObject().put("type", 0).put("value", "https://www.app.example/web/share/vote/id/7")));
        Screen screen = Screen.launch();
        await(() -> find(R.id.timeline_header_image) != null && find(R.id.timeline_header_image).isShown());
        screen.click(find(R.id.timeline_header_image));
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.VoteDetailActivity);
    }

    /** Bat likes my comment on his moment (from his own device): the likes tab lists it, quoting my comment. */
    @Test
    public void notificationCenterListsALikeOfMyComment() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(OTHER, "His horse");
        long comment = MomentsEndpoints.addComment(ME, id, "Nice view", 0);
        Jobs.post("/timeline/moment/comment_like", "AID=" + OTHER + "&AT=token" + OTHER + "&commentID=" + comment);
        notificationTab(R.string.notification_like);
        await(() -> Screen.texts().contains("Nice view") && Screen.texts().contains("His horse"));
    }

    /** A moment of more than six lines shows folded under a "full text" button, which unfolds and folds it again. */
    @Test
    public void aLongMomentsTextIsUnfoldedAndFoldedAgain() throws Exception {
        timelineWithFollowedMoment("1\n2\n3\n4\n5\n6\n7 the end");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains(text(R.string.c7)));
        // the full-text button stands after the folded text (the columns run from left to right)
        View root = screen.activity().getWindow().getDecorView();
        int[] words = new int[2], button = new int[2];
        findText(root, "7 the end").getLocationOnScreen(words);
        findText(root, text(R.string.c7)).getLocationOnScreen(button);
        assertTrue(button[0] + " before " + words[0], button[0] > words[0]);
        screen.click(text(R.string.c7));
        await(() -> Screen.texts().contains(text(R.string.M6)) && !Screen.texts().contains(text(R.string.c7)));
        screen.click(text(R.string.M6));
        await(() -> Screen.texts().contains(text(R.string.c7)));
    }

    /** The hot tab lists the public moments of accounts not followed; such a card's follow button: the server keeps the follow. */
    @Test
    public void aHotTabCardsFollowButtonFollowsThePublisher() throws Exception {
        signIn();
        account(OTHER, "Bat");
        MomentsEndpoints.addMoment(OTHER, "Bat at the fair");
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        // the tab's name (热门, here in Mongolian); the follow tab leaves out accounts not followed
        await(() -> Screen.texts().contains("My horse") && Screen.texts().contains("ᠬᠠᠯᠠᠭᠤᠨ"));
        assertFalse(Screen.texts().contains("Bat at the fair"));
        screen.click("ᠬᠠᠯᠠᠭᠤᠨ");
        await(() -> Screen.texts().contains("Bat at the fair"));
        View follow = row("Bat at the fair").findViewById(R.id.vc);
        assertTrue(follow.isShown());
        // its word shows at its picture's size, not squeezed into a smaller square
        assertTrue(follow.getWidth() >= follow.getBackground().getIntrinsicWidth()
                && follow.getHeight() >= follow.getBackground().getIntrinsicHeight());
        follow.performClick();
        await(() -> StubServer.State.of(StubServer.state().follows, ME).contains(OTHER));
        await(() -> com.solranor.im.model.Follow.getList().size() == 1);
        // followed, the card offers the follow no more
        await(() -> !row("Bat at the fair").findViewById(R.id.vc).isShown());
    }

    /** A long press on a card's text offers copy, which puts the moment's text on the clipboard. */
    @Test
    public void aMomentsTextIsCopiedFromItsLongPressMenu() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        View content = row("Hello steppe").findViewById(R.id.Rc);
        Jobs.longPress(content);
        screen.follow();
        await(() -> Screen.texts().contains(text(R.string.U8)));
        screen.click(text(R.string.U8));
        android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        await(() -> clipboard.hasPrimaryClip() && "Hello steppe".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
    }

    /** Signed in with Bat as a friend: Me → privacy → the list of that row, whose add button's picker takes Bat. */
    private static void batPickedForPrivacyList(int row) throws Exception {
        signIn();
        friendOnDevice(OTHER, "Bat");
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        click(screen, R.id.o6);
        click(screen, R.id.A0);
        screen.click(text(R.string.Lc));
        screen.click(text(row));
        click(screen, R.id.A0);
        await(() -> Screen.texts().contains("Bat"));
        screen.click("Bat");
        click(screen, R.id.A0);
    }

    /** Privacy's "don't let them see my moments" list: its add button's friend picker adds Bat, whom the server bans. */
    @Test
    public void aFriendIsAddedToTheMomentBanList() throws Exception {
        batPickedForPrivacyList(R.string.W6);
        await(() -> StubServer.State.of(StubServer.state().momentBans, ME).contains(OTHER));
        await(() -> com.solranor.im.helper.MomentDataManager.isBanned(OTHER) && Screen.texts().contains("Bat"));
    }

    /** The profile's photo tab lists only the publisher's moments with pictures. */
    @Test
    public void theProfilesPhotoTabListsTheMomentsWithPictures() throws Exception {
        signIn();
        account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().follows, ME).add(OTHER);
        Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER + "&text=With+a+picture&images="
                + java.net.URLEncoder.encode(new JSONArray().put(System.getProperty(StubServer.SETTING) + "/bucket/a.png").toString(), "UTF-8"));
        MomentsEndpoints.addMoment(OTHER, "Words only");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Words only"));
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        RecyclerView list = (RecyclerView) find(profile, R.id.recycler_view);
        list.smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Words only") != null);
        // the tab bar above his moments: its photo tab
        list.scrollToPosition(1);
        Jobs.await(() -> find(profile, R.id.F3) != null);
        View photoTab = find(profile, R.id.F3);
        Object unmarked = photoTab.getForeground() == null ? null : photoTab.getForeground().getCurrent();
        photoTab.performClick();
        // the tab is marked as the chosen one
        assertTrue(photoTab.isSelected() && photoTab.getForeground() != null && photoTab.getForeground().getCurrent() != unmarked);
        // the tab's moments have come (its loading closed); then on along the list
        Jobs.idle();
        list.smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Words only") == null && Jobs.withText(profile, "With a picture") != null);
    }

    /** My moment's share button offers a short menu; its delete takes the moment back on the server. */
    @Test
    public void myMomentIsDeletedFromItsShareButtonsMenu() throws Exception {
        signIn();
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        click(screen, R.id.n5);
        screen.click(text(R.string.a6));
        await(() -> !MomentsEndpoints.kept(id));
    }

    /** Bat's moment's share grid: its d6 item forwards the moment at once, with no composer. */
    @Test
    public void aMomentIsForwardedAtOnceFromTheShareGrid() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        // its four columns share the sheet's width
        View sheet = Screen.roots().get(Screen.roots().size() - 1);
        assertEquals(sheet.getWidth(), find(sheet, R.id.W8).getWidth());
        // the grid's item says what it does: forward at once
        screen.click("直接转发");
        await(() -> MomentsEndpoints.forwardOfNewest(ME) == id);
        assertFalse(screen.activity() instanceof ComposeMomentActivity);
        // the card shows the forward: its share button marked, the forward counted
        await(() -> row("Hello steppe").findViewById(R.id.n5).isSelected()
                && forwardCounts((ViewGroup) row("Hello steppe").getParent(), "Hello steppe").equals("1;"));
    }

    /** A forward at once that the server refuses leaves the card as it was: its share button unmarked, no forward counted. */
    @Test
    public void aRefusedForwardAtOnceLeavesTheCardUnmarked() throws Exception {
        timelineWithFollowedMoment("Hello steppe");
        java.util.concurrent.atomic.AtomicInteger asked = refused("/timeline/moment/publish");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click("直接转发");
        await(() -> asked.get() == 1);
        Jobs.idle();
        assertFalse(row("Hello steppe").findViewById(R.id.n5).isSelected());
        assertEquals("0;", forwardCounts((ViewGroup) row("Hello steppe").getParent(), "Hello steppe"));
    }

    /** The share grid's fifth item, in its second row, hands the moment's link to another app through the chooser. */
    @Test
    public void aMomentIsSharedToAnotherAppFromTheShareGrid() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click(text(R.string.Ad));
        await(() -> screen.follow().asked() != null);
        android.content.Intent shared = screen.asked().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/web/share/moment/id/" + id));
    }

    /** The share grid's favourite item keeps the moment's link among my favourites; a success toast follows. */
    @Test
    public void aMomentsLinkIsKeptInFavouritesFromTheShareGrid() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click(text(R.string.Kb));
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream()
                .anyMatch(c -> c.replace("\\/", "/").contains("/web/share/moment/id/" + id + "\"")));
        await(Jobs::successToastShown);
    }

    /** A picture of a moment, held, offers favourite: the picture is kept among my favourites. */
    @Test
    public void aMomentsPictureIsKeptInFavouritesFromItsLongPress() throws Exception {
        timelineWithFollowedMoment("Words only");
        String picture = Jobs.storedPicture("horse.png", 0xff884422);
        Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER + "&text=With+a+picture&images="
                + java.net.URLEncoder.encode(new JSONArray().put(picture).toString(), "UTF-8"));
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("With a picture"));
        com.solranor.im.components.TimeLineImageViewerLayout pictures = find(com.solranor.im.components.TimeLineImageViewerLayout.class);
        pictures.getChildAt(0).performLongClick();
        await(() -> Screen.texts().contains(text(R.string.Kb)));
        screen.click(text(R.string.Kb));
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream().anyMatch(c -> c.contains("horse.png")));
        await(Jobs::successToastShown);
    }

    /** Bat's moment with a picture, forwarded from its share grid: the composer's card shows the picture and his words. */
    @Test
    public void forwardComposersCardShowsThePictureAndTheWords() throws Exception {
        View words = forwardComposerCardOf("&images=" + java.net.URLEncoder.encode(new JSONArray()
                .put(Jobs.storedPicture("horse.png", 0xff884422)).toString(), "UTF-8"));
        View card = (View) words.getParent();
        assertTrue(words.getWidth() + "x" + words.getHeight() + " at " + words.getLeft() + " in " + card.getWidth(),
                words.getWidth() > 0 && words.getRight() <= card.getWidth() && words.getBottom() <= card.getHeight());
    }

    /** Bat's moment with a video, forwarded from its share grid: the composer's card shows the video's cover and his words. */
    @Test
    public void forwardComposersCardShowsTheVideoAndTheWords() throws Exception {
        JSONObject video = new JSONObject().put("u", System.getProperty(StubServer.SETTING) + "/bucket/ride.mp4").put("d", 5000)
                .put("l", 1000).put("i", new JSONObject().put("u", Jobs.storedPicture("cover.png", 0xff224488)).put("w", 320).put("h", 240));
        View words = forwardComposerCardOf("&video=" + java.net.URLEncoder.encode(video.toString(), "UTF-8"));
        View card = (View) words.getParent();
        assertTrue(words.getWidth() + "x" + words.getHeight() + " at " + words.getLeft() + " in " + card.getWidth(),
                words.getWidth() > 0 && words.getRight() <= card.getWidth() && words.getBottom() <= card.getHeight());
    }

    /** Bat's moment "Look here" (the form's rest its picture or video) forwarded from its share grid: the composer's card's words. */
    private static View forwardComposerCardOf(String form) throws Exception {
        timelineWithFollowedMoment("Words only");
        Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER + "&text=Look+here" + form);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Look here"));
        click(screen, R.id.n5);
        screen.click(text(R.string.c6));
        await(() -> screen.activity() instanceof ComposeMomentActivity);
        View root = screen.activity().getWindow().getDecorView();
        await(() -> findText(root, "@Bat") != null);
        return findText(root, "@Bat");
    }

    /** Privacy settings' "not his moments" list: a friend picked there is ignored on the server and listed. */
    @Test
    public void aFriendIsAddedToTheMomentIgnoreList() throws Exception {
        batPickedForPrivacyList(R.string.V6);
        await(() -> StubServer.State.of(StubServer.state().momentIgnores, ME).contains(OTHER));
        await(() -> Screen.texts().contains("Bat"));
    }

    /** The forward composer's "comment too" switch, turned off: the forward's words don't comment on the original. */
    @Test
    public void aForwardWithItsCommentSwitchOffLeavesNoComment() throws Exception {
        long id = forwardedWithWords("Nice one", true);
        assertTrue(MomentsEndpoints.commentsOn(id).toString(), MomentsEndpoints.commentsOn(id).isEmpty());
    }

    /** The forward composer's "comment too" switch, left on: the forward's words also comment on the original. */
    @Test
    public void aForwardsWordsCommentOnTheOriginal() throws Exception {
        long id = forwardedWithWords("Nice one", false);
        assertEquals(java.util.List.of("Nice one"), MomentsEndpoints.commentsOn(id));
    }

    /** Bat's "Hello steppe" forwarded from its share grid with the words, the composer's comment switch turned off or left on; its id. */
    private static long forwardedWithWords(String words, boolean commentOff) throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Jobs.lastMomentScope("1");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        click(screen, R.id.n5);
        screen.click(text(R.string.c6));
        await(() -> screen.activity() instanceof ComposeMomentActivity);
        if (commentOff) screen.click(text(R.string.U5));
        find(TopicVerticalEditText.class).replaceSelection(words);
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.forwardOfNewest(ME) == id && MomentsEndpoints.textsOf(ME).contains(words));
        return id;
    }

    /** The topic page's menu, forward: the friend picked gets the topic's share link as a link card. */
    @Test
    public void topicPageMenuForwardsTheTopicsLinkToAFriend() throws Exception {
        signIn();
        friendOnDevice(OTHER, "Bat");
        long topic = MomentsEndpoints.addTopic("Naadam");
        Screen screen = topicPage("Naadam");
        click(screen, R.id.A0);
        screen.click(text(R.string.Cb));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ForwardActivity && Screen.texts().contains("Bat"));
        screen.click("Bat");
        screen.click(text(android.R.string.ok));
        java.util.List<JSONObject> inbox = stubserver.ChatEndpoints.inboxes.computeIfAbsent(OTHER, k -> new java.util.ArrayList<>());
        Jobs.await(() -> inbox.size() == 1);
        assertTrue(inbox.toString(), new JSONObject(inbox.get(0).optString("mc")).getString("u").endsWith("/web/share/topic/id/" + topic));
        // the card, tapped in Bat's chat, opens the topic's page
        androidx.fragment.app.FragmentManager pages = ((androidx.fragment.app.FragmentActivity) cardTappedInBatsChat().activity()).getSupportFragmentManager();
        await(() -> pages.findFragmentByTag(com.solranor.im.mvp.topic.TopicFragment.class.getName()) != null);
        assertEquals(topic, pages.findFragmentByTag(com.solranor.im.mvp.topic.TopicFragment.class.getName()).getArguments().getLong("topicID"));
    }

    /** The topic page's menu, share to moments: the composer publishes a moment carrying the topic's link. */
    @Test
    public void topicPageMenuSharesTheTopicToMyMoments() throws Exception {
        signIn();
        long topic = MomentsEndpoints.addTopic("Naadam");
        Jobs.lastMomentScope("1");
        Screen screen = topicPage("Naadam");
        click(screen, R.id.A0);
        screen.click(text(R.string.Bd));
        await(() -> find(TopicVerticalEditText.class) != null);
        click(screen, R.id.A0);
        await(() -> stubserver.ArticlesEndpoints.linksInMoments(ME).stream().anyMatch(u -> u.endsWith("/web/share/topic/id/" + topic)));
    }

    /** The topic page's menu, report: the reason list (type 2, a topic); the report names the topic. */
    @Test
    public void topicPageMenuReportsTheTopic() throws Exception {
        signIn();
        long topic = MomentsEndpoints.addTopic("Naadam");
        Screen screen = topicPage("Naadam");
        click(screen, R.id.A0);
        screen.click(text(R.string.Cd));
        await(() -> Screen.texts().contains("诈骗"));
        screen.click("诈骗");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.reportsSent().size() == 1);
        JSONObject report = MomentsEndpoints.reportsSent().get(0);
        assertTrue(report.toString(), report.getInt("type") == 2 && report.getLong("value") == topic);
    }

    /** My moment edited on the timeline: a followed account's forward of it shows the new text at once. */
    @Test
    public void aForwardsCardShowsMyEditOfItsOriginal() throws Exception {
        timelineWithFollowedMoment("Bat on the steppe");
        long mine = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.forwardAs(OTHER, mine, "Look at this horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("@Me\nMy horse"));
        View card = Jobs.withText(screen.activity().getWindow().getDecorView(), "My horse");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        find(card, R.id.z4).performClick();
        screen.follow();
        screen.click(text(R.string.i6));
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection(" and foal");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("My horse and foal"));
        await(() -> Screen.texts().contains("@Me\nMy horse and foal"));
    }

    /** A forward's detail page, its original opened and edited there: back on the forward, the quote shows the edit. */
    @Test
    public void aForwardsDetailPageShowsTheEditOfItsOriginal() throws Exception {
        timelineWithFollowedMoment("Bat on the steppe");
        long mine = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.forwardAs(OTHER, mine, "Look at this horse");
        Screen screen = openDetail("Look at this horse", text(R.string.v4, 0));
        // the quoted original (the last shown, the detail page's over the timeline's) opens its own page
        screen.click(Jobs.withText(screen.activity().getWindow().getDecorView(), "@Me\nMy horse"));
        androidx.fragment.app.FragmentManager pages = ((androidx.fragment.app.FragmentActivity) screen.follow().activity()).getSupportFragmentManager();
        await(() -> pages.findFragmentByTag(com.solranor.im.mvp.moment.detail.MomentDetailFragment.class.getName() + mine) != null);
        await(() -> Screen.texts().contains("My horse") && find(R.id.z4) != null);
        click(screen, R.id.z4);
        screen.click(text(R.string.i6));
        await(() -> find(TopicVerticalEditText.class) != null);
        find(TopicVerticalEditText.class).replaceSelection(" and foal");
        click(screen, R.id.A0);
        await(() -> MomentsEndpoints.textsOf(ME).contains("My horse and foal"));
        screen.activity().onBackPressed();
        screen.follow();
        await(() -> Screen.texts().contains("@Me\nMy horse and foal"));
    }

    /** A comment's avatar on the detail page opens the commenter's profile. */
    @Test
    public void aCommentsAvatarOpensTheCommentersProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.addComment(OTHER, id, "Nice view", 0);
        Screen screen = openDetail("My horse", "Nice view");
        find(row("Nice view"), R.id.F).performClick();
        await(() -> profileOpened(screen, OTHER));
    }

    /** The detail page's forwards count lists the forwards; a row of the list opens the forwarder's profile. */
    @Test
    public void aRowOfTheForwardsListOpensTheForwardersProfile() throws Exception {
        signIn();
        account(OTHER, "Bat");
        long id = MomentsEndpoints.addMoment(ME, "My horse");
        MomentsEndpoints.forwardAs(OTHER, id, "Look at this horse");
        Screen screen = openDetail("My horse", text(R.string.u4, 1));
        // the forwards count has its divider before it
        assertTrue(Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.o4));
        screen.click(text(R.string.u4, 1));
        await(() -> Screen.texts().contains("Look at this horse"));
        // a forward has no replies: its row has no divider before a reply count
        assertFalse(Jobs.pictureShows(row("Look at this horse"), R.id.g4));
        // nor blank columns (the comment row's reply list, source, reply-to) between the words and the forwarder's name
        View words = row("Look at this horse").findViewById(R.id.qc), name = row("Look at this horse").findViewById(R.id.Ic);
        assertEquals(words.getRight(), name.getLeft());
        tapRow("Look at this horse");
        await(() -> profileOpened(screen, OTHER));
    }

    /**
     * My horse's forwards, Bat's profile from them, his pony's detail page from his list: its forwards count lists
     * the pony's forwards, not My horse's forwards still open below (both lists were tagged by their class alone).
     */
    @Test
    public void forwardsCountOfAMomentReachedFromAnotherMomentsForwardsListsItsOwn() throws Exception {
        signIn();
        account(OTHER, "Bat");
        account(103, "Sara");
        MomentsEndpoints.forwardAs(OTHER, MomentsEndpoints.addMoment(ME, "My horse"), "Look at this horse");
        long pony = MomentsEndpoints.addMoment(OTHER, "Bat's pony");
        MomentsEndpoints.forwardAs(103, pony, "Sara likes the pony");
        Screen screen = openDetail("My horse", text(R.string.u4, 1));
        screen.click(text(R.string.u4, 1));
        await(() -> Screen.texts().contains("Look at this horse"));
        tapRow("Look at this horse");
        await(() -> profileOpened(screen, OTHER) && find(R.id.I2) != null && Jobs.withText(find(R.id.I2), "Bat's pony") != null);
        View row = Jobs.withText(find(R.id.I2), "Bat's pony");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        await(() -> Screen.texts().contains(text(R.string.u4, 1)));
        screen.click(text(R.string.u4, 1));
        await(() -> Screen.texts().contains("Sara likes the pony"));
    }

    /**
     * A profile with more moments than a page: its list's end waits for the next page (the footer's spinner) and
     * never says there is no content (i5) while that page comes.
     */
    @Test
    public void theProfilesMomentListEndSaysNoContentOnlyWhenThereIsNone() throws Exception {
        Screen screen = timelineOfTwelve("Ride");
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        RecyclerView rows = (RecyclerView) find(profile, R.id.recycler_view);
        Jobs.await(() -> Jobs.withText(profile, "Ride 12") != null);
        String noContent = text(R.string.i5);
        boolean[] saidNoContent = {false};
        Jobs.await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            boolean lastShown = Jobs.withText(profile, "Ride 1") != null;
            if (!lastShown && Jobs.withText(profile, noContent) != null) saidNoContent[0] = true;
            return lastShown;
        });
        assertFalse("the list's end said " + noContent + " while its next page came", saidNoContent[0]);
    }

    /** The profile the timeline card's avatar pushes: the row of its moment list that shows the text. */
    private static View profileRow(Screen screen, String text) throws InterruptedException {
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        Jobs.await(() -> Jobs.withText(profile, text) != null);
        View row = Jobs.withText(profile, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The pushed profile shows its moments on opening (no swipe); a row of its list, tapped, opens that moment's detail page, whose like then shows on the row. */
    @Test
    public void aRowOfTheProfilesMomentListOpensItsDetail() throws Exception {
        long id = timelineWithFollowedMoment("Hello steppe");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Hello steppe"));
        profileRow(screen, "Hello steppe").performClick();
        await(() -> ((androidx.fragment.app.FragmentActivity) screen.follow().activity()).getSupportFragmentManager()
                .findFragmentByTag(com.solranor.im.mvp.moment.detail.MomentDetailFragment.class.getName() + id) != null);
        // a like there shows on the profile's row: counted and marked
        await(() -> Screen.texts().contains(text(R.string.v4, 0)));
        click(screen, R.id.p5);
        await(() -> MomentsEndpoints.likersOf(id).contains(ME) && Screen.texts().contains(text(R.string.v4, 1)));
        screen.activity().onBackPressed();
        screen.follow();
        View card = Jobs.withText(find(R.id.I2), "Hello steppe");
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        View liked = card;
        await(() -> "1".equals(String.valueOf(((VerticalTextView) liked.findViewById(R.id.Dc)).getText())));
        assertTrue(liked.findViewById(R.id.p5).isSelected());
    }

    /** My profile's row menu turns my moment's comments off: the row's comment count goes, as the timeline's card's comment button goes off. */
    @Test
    public void commentsTurnedOffFromMyProfilesRowMenuLeaveTheRow() throws Exception {
        signIn();
        MomentsEndpoints.addMoment(ME, "My horse");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("My horse"));
        View mine = profileRow(screen, "My horse");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.n5).getVisibility());
        mine.findViewById(R.id.z4).performClick();
        await(() -> Screen.texts().contains(text(R.string.g6)));
        screen.click(text(R.string.g6));
        await(() -> !myTimeline().optJSONArray("moments").optJSONObject(0).optBoolean("ac"));
        // the app has its answer
        Jobs.idle();
        await(() -> mine.findViewById(R.id.n5).getVisibility() == View.GONE);
    }

    /** A video moment, held on the timeline: its menu's view item opens the media viewer over the video; one the server lacks ends in its close mark. */
    @Test
    public void aVideoMomentHeldOpensTheViewerFromItsMenu() throws Exception {
        Screen screen = timelineWithBatsRide();
        find(R.id.qb).performLongClick();
        await(() -> Screen.texts().contains(text(R.string.Md)));
        screen.click(text(R.string.Md));
        await(() -> find(com.solranor.im.mvp.meidaviewer.LargeVideoView.class) != null);
        // its download confirmed, the server has no such file: once the player gives up, the viewer shows its close mark
        await(() -> Screen.texts().contains(text(R.string.X2)));
        screen.click(text(R.string.X2));
        for (int i = 0; i < 40 && find(R.id.O1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        await(() -> Jobs.pictureShows(find(R.id.O1).getRootView(), R.id.O1));
    }

    /** A landscape video (a 320x240 cover) shows in the square frame on the timeline's card and on its publisher's profile row. */
    @Test
    public void aLandscapeVideoShowsSquareOnTheCardAndOnTheProfile() throws Exception {
        Screen screen = timelineWithBatsRide();
        assertSquare(find(R.id.qb));
        // the card's avatar opens the profile, whose moment rows bind the video their own way
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        ((RecyclerView) find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> find(profile, R.id.qb) != null);
        assertSquare(find(profile, R.id.qb));
    }

    /** Bat's video moment "A ride" (its cover landscape, 320x240; the server lacks its video) on the timeline, from the start. */
    private static Screen timelineWithBatsRide() throws Exception {
        timelineWithFollowedMoment("Words only");
        String cover = Jobs.storedPicture("cover.png", 0xff224488);
        JSONObject video = new JSONObject().put("u", System.getProperty(StubServer.SETTING) + "/bucket/ride.mp4")
                .put("d", 5000).put("l", 1000).put("i", new JSONObject().put("u", cover).put("w", 320).put("h", 240));
        Jobs.post("/timeline/moment/publish", "AID=" + OTHER + "&AT=token" + OTHER + "&text=A+ride&video="
                + java.net.URLEncoder.encode(video.toString(), "UTF-8"));
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("A ride"));
        return screen;
    }

    /** The video's frame, once laid out, is as wide as it is tall. */
    private static void assertSquare(View thumb) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String size = "thumb " + thumb.getWidth() + "x" + thumb.getHeight();
        assertTrue(size, thumb.getWidth() > 0);
        assertEquals(size, thumb.getWidth(), thumb.getHeight());
    }

    /**
     * Bat forwards his moment and then deletes it: the forward's card on the timeline tells the content is gone, and so
     * does its row on Bat's profile (opened from the card's avatar).
     */
    @Test
    public void aForwardOfADeletedMomentTellsItIsGoneOnTheProfile() throws Exception {
        long origin = timelineWithFollowedMoment("Gone soon");
        MomentsEndpoints.forwardAs(OTHER, origin, "Look at this");
        MomentsEndpoints.trashMoment(origin);
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Look at this"));
        assertTrue(Screen.texts().contains(text(R.string.s4)));
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        ((RecyclerView) find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Look at this") != null);
        Jobs.await(() -> Jobs.withText(profile, text(R.string.s4)) != null);
    }

    /** Bat forwards his own forward: its card on the timeline, and its row on his profile, tell it has no content card. */
    @Test
    public void aForwardOfAForwardShowsOnTheTimelineAndTheProfile() throws Exception {
        long origin = timelineWithFollowedMoment("Hello steppe");
        MomentsEndpoints.forwardAs(OTHER, MomentsEndpoints.forwardAs(OTHER, origin, "Look at this"), "Look again");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("Look again"));
        assertTrue(Screen.texts().contains(text(R.string.s4)));
        screen.click(find(R.id.F4));
        await(() -> find(R.id.I2) != null);
        View profile = find(R.id.I2);
        ((RecyclerView) find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.withText(profile, "Look again") != null);
        Jobs.await(() -> Jobs.withText(profile, text(R.string.s4)) != null);
    }

    /** The detail page of a forward whose original is gone: its body stands on the white card (L6) as every body does. */
    @Test
    public void aForwardOfADeletedMomentStandsOnItsCardOnTheDetailPage() throws Exception {
        long origin = timelineWithFollowedMoment("Gone soon");
        MomentsEndpoints.forwardAs(OTHER, origin, "Look at this");
        MomentsEndpoints.trashMoment(origin);
        Screen screen = openDetail("Look at this", text(R.string.v4, 0));
        View body = Jobs.withText(screen.activity().getWindow().getDecorView(), "Look at this");
        while (!(body.getParent() instanceof RecyclerView)) body = (View) body.getParent();
        // the row's layout (d0) has no background of its own: the one there is the card the adapter gives it
        assertTrue(body.getBackground() != null);
    }

    /** Whether the top activity holds the account's profile (its tag names the account). */
    private static boolean profileOpened(Screen screen, long account) {
        return ((androidx.fragment.app.FragmentActivity) screen.follow().activity()).getSupportFragmentManager()
                .findFragmentByTag(com.solranor.im.mvp.account.detail.AccountDetailFragment2.class.getName() + account) != null;
    }

    /** The app's start, the timeline's search, its topics tab: the page of the topic found by its name. */
    private static Screen topicPage(String name) throws Exception {
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        click(screen, R.id.t0);
        click(screen, R.id.Vc);
        search(screen, name.substring(0, 4));
        await(() -> Screen.texts().contains(name));
        screen.click(name);
        await(() -> Screen.texts().contains("# " + name + " #"));
        return screen;
    }

    /** A friend the device knows from an earlier sync. */
    private static void friendOnDevice(long id, String name) throws Exception {
        account(id, name);
        StubServer.State.of(StubServer.state().friends, ME).add(id);
        StubServer.State.of(StubServer.state().friends, id).add(ME);
        Jobs.friendOnDevice(id, name);
    }

    /** This account's timeline page as the server sends it. */
    private static JSONObject myTimeline() {
        try {
            return Jobs.post("/timeline/moment/timeline", "AID=" + ME + "&AT=token" + ME);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into the top search screen's box and presses the keyboard's search key. */
    private static void search(Screen screen, String text) {
        com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> top = topSearch(screen);
        com.solranor.verticalwidget.VerticalTextAppearanceEditText box = find(top.requireView(), com.solranor.verticalwidget.VerticalTextAppearanceEditText.class);
        box.setText(text);
        box.onTextChanged2(text);
        top.onKeyboardOffset(0);
    }

    /** A tap on the list row that shows the text. */
    /** Starts the app and opens the card's detail page, once it shows the text awaited. */
    private static Screen openDetail(String card, String awaited) throws InterruptedException {
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains(card));
        tapCard(card);
        screen.follow();
        await(() -> Screen.texts().contains(awaited));
        return screen;
    }

    private static void tapRow(String text) {
        row(text).performClick();
    }

    private static View row(String text) {
        View row = null;
        for (View root : Screen.roots()) {
            View view = findText(root, text);
            if (view != null) row = view;
        }
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The scope picked at the last post, as the composer keeps it. */
    /** A tap on a moment card's text, which the card takes as its own click. */
    private static void tapCard(String text) {
        for (View root : Screen.roots()) {
            View view = findText(root, text);
            if (view != null) {
                ((View) view.getParent()).performClick();
                return;
            }
        }
        throw new IllegalStateException("no card shows " + text);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof VerticalTextView && String.valueOf(((VerticalTextView) view).getText()).contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Clicks the shown view of the id (screens under the top one hold hidden views of the same id). */
    private static void click(Screen screen, int id) {
        for (View root : Screen.roots()) {
            View view = find(root, id);
            if (view != null) {
                view.performClick();
                screen.follow();
                return;
            }
        }
        throw new IllegalStateException("no shown view of id " + id);
    }

    private static View find(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view of the id on screen, or null. */
    private static View find(int id) {
        for (View root : Screen.roots()) {
            View found = find(root, id);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown view of the class on screen, or null. */
    private static <T extends View> T find(Class<T> type) {
        for (View root : Screen.roots()) {
            T found = find(root, type);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
