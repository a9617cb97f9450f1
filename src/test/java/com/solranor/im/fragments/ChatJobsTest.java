package com.solranor.im.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.solranor.im.testing.Jobs.account;
import static com.solranor.im.testing.Jobs.await;
import static com.solranor.im.testing.Jobs.find;
import static com.solranor.im.testing.Jobs.pictureShows;
import static com.solranor.im.testing.Jobs.row;
import static com.solranor.im.testing.Jobs.runServices;
import static com.solranor.im.testing.Jobs.shown;
import static com.solranor.im.testing.Jobs.signIn;
import static com.solranor.im.testing.Jobs.text;
import static com.solranor.im.testing.Jobs.view;
import static com.solranor.im.testing.Jobs.withText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.AccountSettingActivity;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.ChatBackgroundSelectionActivity;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.activities.GroupSettingActivity;
import com.solranor.im.activities.LargeTextActivity;
import com.solranor.im.activities.OfficialInfoActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.helper.MediaInfoHelper;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.StickerStore;
import com.solranor.im.model.Chat;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Blocks;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.model.Message;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.push.getui.GetuiMessageIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.ArticlesEndpoints;
import stubserver.ChatEndpoints;
import stubserver.MediaEndpoints;
import stubserver.StubServer;

/**
 * The chat's jobs from the app's start, signed in, against the stub server: a message of another
 * account reaches the chat tab and opens in the chat, what is typed, picked, recorded or forwarded
 * there reaches the other account's inbox (media through the server's storage), the chat's
 * settings, stickers and official accounts; the test plays the device (picker, media framework,
 * microphone) where the app asks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ChatJobsTest {
    private static final long ME = 301;
    private static final long BAT = 302;
    private static final long SARAA = 303;

    @Rule
    public final TestRule server = Jobs.server();

    private Screen screen;

    @After
    public void signOut() throws InterruptedException {
        // signs out as the app does, so the next test's start connects again
        if (screen != null) {
            MainMenuFragment.logout(screen.activity());
            // a pull on its way still lands (it clears the connection's busy flag) before the server stops
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /** Signed in as ME, BAT a friend, and BAT's message waiting for ME on the server. */
    private static void batWrote(String text) throws Exception {
        signIn(ME, "Me", "strangeMessage");
        account(BAT, "Bat", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(BAT);
        StubServer.State.of(StubServer.state().friends, BAT).add(ME);
        ChatEndpoints.sendAs(BAT, text, 0, 1, ME);
    }

    /** SARAA a friend too, both friends stored on the device by an earlier sync. */
    private static void saraaAFriend() throws Exception {
        account(SARAA, "Saraa", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(SARAA);
        Jobs.friendOnDevice(BAT, "Bat");
        Jobs.friendOnDevice(SARAA, "Saraa");
    }

    /** Signed in, the app's start opens the tabs; the chat tab is chosen. */
    private Screen chatTab() throws Exception {
        screen = Screen.launch();
        assertTrue(screen.activity() instanceof TabActivity);
        screen.click(R.id.n6);
        return screen;
    }

    /**
     * Bat's chat, opened from its row on the chat tab: the app pulls the inbox, the loader stores Bat's message, the
     * tab lists its chat.
     */
    private Screen batsChat() throws Exception {
        batWrote("Sain uu");
        return openBatsChat();
    }

    /** Bat's chat, opened from the chat tab once both his messages ("Sain uu", then "Bayartai") show in it. */
    private Screen batsChatWithTwoMessages() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        // the tab's list is redrawn as each message lands: a tap while it is, finds no row, and is tapped again
        await(() -> shown("Bayartai") && screen.click("Bayartai").activity() instanceof ChatActivity);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Bayartai") != null && withText(chat, "Sain uu") != null);
        return screen;
    }

    /** Bat's contact settings: his chat, the sender's picture beside his message (his profile), its top button. */
    private Screen batsContactSettings() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.Q8);
        await(() -> shown("Bat"));
        screen.click(R.id.a3);
        assertTrue(screen.activity() instanceof AccountSettingActivity);
        return screen;
    }

    /** Bat's chat (he wrote "Sain uu"), opened from its row on the chat tab. */
    private Screen openBatsChat() throws Exception {
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        screen.click("Sain uu");
        return screen;
    }

    /** A message of the type in Bat's chat from the sender, as the device stores it (not inserted yet). */
    private static Message inBatsChat(int type, long sender, String content) {
        Message message = new Message();
        message.setMessageType((short) type);
        message.setSessionType((short) 1);
        message.setSessionValue(BAT);
        message.setSenderID(sender);
        message.setTimestamp(System.currentTimeMillis());
        message.setMessageContent(content);
        return message;
    }

    /** A finger held on the view that shows the text until the long press fires. */
    private static void longPress(Screen screen, String text) {
        List<View> roots = Screen.roots();
        View view = null;
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            view = row(roots.get(i), text) == null ? null : withText(roots.get(i), text);
        }
        assertNotNull("nothing shows " + text + ": " + Screen.texts(), view);
        longPress(screen, view);
    }

    /** A finger held on the view until its long press fires. */
    private static void longPress(Screen screen, View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        screen.follow();
    }

    /** The shown switch (CheckBox) in the list row that shows the label. */
    private static android.widget.CheckBox switchOf(String label) {
        for (View root : Screen.roots()) {
            View row = row(root, label);
            if (row != null) {
                android.widget.CheckBox box = find(row, android.widget.CheckBox.class);
                if (box != null) {
                    return box;
                }
            }
        }
        throw new AssertionError("no switch for " + label + ": " + Screen.texts());
    }

    private static JSONObject lastInInbox(long account) {
        List<JSONObject> inbox = ChatEndpoints.inboxes.get(account);
        return inbox == null || inbox.isEmpty() ? null : inbox.get(inbox.size() - 1);
    }

    @Test
    public void messageOfAFriendIsListedOnTheChatTabAndOpensInTheChat() throws Exception {
        Screen screen = batsChat();
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals(BAT, ((ChatActivity) screen.activity()).getSessionValue());
        // the chat's own window shows the message (the tab's row below shows it too)
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain uu") != null);
        // in the font size chosen in the settings, 16sp at the default level
        VerticalTextView text = (VerticalTextView) withText(screen.activity().getWindow().getDecorView(), "Sain uu");
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, text.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
    }

    /** The account's other device pulls Bat's message first, and confirms it with its next pull: this one still gets it. */
    @Test
    public void messagePulledByTheAccountsOtherDeviceStillReachesThisOne() throws Exception {
        batWrote("Sain uu");
        long seen = Jobs.post("/service/push/query", "confirmKey=0").getLong("confirmKey");
        Jobs.post("/service/push/query", "confirmKey=" + seen);
        chatTab();
        await(() -> shown("Sain uu"));
    }

    /** The chat tab's toolbar shows its offline bar while the device has no network, and drops it once back. */
    @Test
    public void chatTabShowsItsOfflineBarWhileTheNetworkIsLost() throws Exception {
        batWrote("Sain uu");
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        View tabs = screen.activity().getWindow().getDecorView();
        assertEquals(null, find(tabs, R.id.D6));
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) screen.activity()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.activity().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the bar shows", pictureShows(tabs, R.id.D6));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.activity().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, find(tabs, R.id.D6));
    }

    /** A message Bat sends once a member carries the member mark in the chat; the one he sent before has none. */
    @Test
    public void membersMessageCarriesTheMemberMark() throws Exception {
        batWrote("Sain uu");
        StubServer.state().accounts.get(BAT).getJSONObject("other").put("paidExpireTime", System.currentTimeMillis() + 86_400_000L);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai") && screen.click("Bayartai").activity() instanceof ChatActivity);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Bayartai") != null && withText(chat, "Sain uu") != null);
        assertEquals(null, find(messageRow(chat, "Sain uu"), R.id.wb));
        assertTrue("the mark shows", pictureShows(messageRow(chat, "Bayartai"), R.id.wb));
    }

    /** The chat list's item (a message's whole row) that shows the text. */
    private static View messageRow(View chat, String text) {
        View view = withText(chat, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void messagesArrivingWhileTheChatIsOpenAreListedOnce() throws Exception {
        Screen screen = batsChat();
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Sain uu") != null);
        for (String text : new String[]{"One", "Two", "Three"}) {
            ChatEndpoints.sendAs(BAT, text, 0, 1, ME);
        }
        await(() -> withText(chat, "Three") != null);
        Jobs.idle();
        // each in one row of the chat's list (one stored message each)
        List<com.solranor.im.parser.MessageParser> rows = ((com.solranor.im.adapters.MessageAdapter)
                find(chat, androidx.recyclerview.widget.RecyclerView.class).getAdapter()).getMessages();
        for (String text : new String[]{"Sain uu", "One", "Two", "Three"}) {
            assertEquals(text, 1, rows.stream().filter(m -> text.equals(m.getMessageContent())).count());
        }
    }

    /**
     * Bat's messages stored 20 and 19 minutes ago, 10 minutes ago, and the one that comes now: each more than five
     * minutes after the one before comes under a time of its own, the one a minute after under the same.
     */
    @Test
    public void messagesMoreThanFiveMinutesApartEachComeUnderTheirTime() throws Exception {
        batWrote("Sain uu");
        long now = System.currentTimeMillis();
        for (long minutes : new long[]{20, 19, 10}) {
            Message message = inBatsChat(0, BAT, minutes + " minutes ago");
            message.setTimestamp(now - minutes * 60_000);
            message.insert();
        }
        Screen screen = openBatsChat();
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Sain uu") != null);
        Jobs.idle();
        List<com.solranor.im.parser.MessageParser> rows = ((com.solranor.im.adapters.MessageAdapter)
                find(chat, androidx.recyclerview.widget.RecyclerView.class).getAdapter()).getMessages();
        StringBuilder order = new StringBuilder();
        for (com.solranor.im.parser.MessageParser row : rows) {
            order.append(row.getSenderId() == -2 ? "time" : row.getMessageContent()).append("; ");
        }
        assertEquals("time; 20 minutes ago; 19 minutes ago; time; 10 minutes ago; time; Sain uu; ", order.toString());
    }

    /** Bat's chat dragged up by a finger: his message's time (HH:mm) rises into its row while the finger is down and goes back below on release. */
    @Test
    public void dragUpOnTheChatShowsTheMessagesTime() throws Exception {
        Screen screen = batsChat();
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Sain uu") != null);
        Jobs.idle();
        long at = ((com.solranor.im.adapters.MessageAdapter) find(chat, androidx.recyclerview.widget.RecyclerView.class)
                .getAdapter()).getMessages().stream().filter(m -> "Sain uu".equals(m.getMessageContent())).findFirst().get().getMessageTime();
        View time = withText(messageRow(chat, "Sain uu"), new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(at)));
        assertNotNull("the row holds the message's time", time);
        assertFalse("hidden before the drag", time.getGlobalVisibleRect(new android.graphics.Rect()));
        dragUp(chat, find(chat, com.solranor.im.components.InterceptScrollUpListView.class), () ->
                assertTrue("the time shows while the finger is down", time.getGlobalVisibleRect(new android.graphics.Rect())));
        assertFalse("the time goes back on release", time.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /**
     * A finger put on the middle of the view and moved 240px up in six moves, the window taking the events; the check
     * runs while the finger is still down, before it lifts.
     */
    private static void dragUp(View window, View view, Runnable whileDown) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        whileDown.run();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 240, 0));
        Jobs.idle();
    }

    @Test
    public void textTypedInTheChatReachesThePeer() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.S2);
        VerticalTextAppearanceEditText input = find(Screen.roots().get(Screen.roots().size() - 1),
                VerticalTextAppearanceEditText.class);
        assertNotNull(input);
        input.setText("Sain baina uu");
        screen.click(R.id.P8);
        await(() -> lastInInbox(BAT) != null && "Sain baina uu".equals(lastInInbox(BAT).optString("mc")));
        assertEquals(ME, lastInInbox(BAT).optLong("sv"));
        // the chat shows it (the tab's row below shows it as the last message)
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain baina uu") != null);
    }

    /** The input sent with nothing typed: the chat says there is nothing to send, and nothing reaches Bat. */
    @Test
    public void emptyTextIsNotSentAndTheChatSaysSo() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.S2);
        screen.click(R.id.P8);
        com.solranor.widgets.VerticalTextView words = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.U9);
        assertEquals(text(R.string.T1), String.valueOf(words.getText()));
        runServices();
        Jobs.idle();
        assertTrue(lastInInbox(BAT) == null);
        assertEquals("Sain uu", Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
    }

    /** Words typed in Bat's chat but not sent are kept as its draft: the chat tab's row shows them, and the chat opened again has them in its input. */
    @Test
    public void textTypedButNotSentIsKeptAsTheChatsDraft() throws Exception {
        Screen screen = batsChat();
        Activity chat = screen.activity();
        screen.click(R.id.S2);
        find(Screen.roots().get(Screen.roots().size() - 1), VerticalTextAppearanceEditText.class).replaceSelection("Margaash");
        while (!(screen.activity() instanceof TabActivity)) {
            screen.activity().onBackPressed();
            screen.follow();
        }
        View tabs = screen.activity().getWindow().getDecorView();
        await(() -> withText(tabs, "Margaash") != null);
        View row = withText(tabs, "Margaash");
        while (!row.isClickable()) row = (View) row.getParent();
        screen.click(row);
        assertTrue(screen.activity() instanceof ChatActivity && screen.activity() != chat);
        screen.click(R.id.S2);
        assertEquals("Margaash", String.valueOf(find(Screen.roots().get(Screen.roots().size() - 1),
                VerticalTextAppearanceEditText.class).getText()));
    }

    /** A message typed over two lines: both show in the input card while the second is typed (the first stayed scrolled off its left). */
    @Test
    public void textOfTwoLinesShowsBothWhileTyped() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.S2);
        VerticalTextAppearanceEditText input = find(Screen.roots().get(Screen.roots().size() - 1),
                VerticalTextAppearanceEditText.class);
        for (String typed : new String[]{"Sain baina uu", "\n", "Bat akh"}) {
            input.replaceSelection(typed);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(input.getWidth() + " wide", 0, input.getScrollX());
    }

    @Test
    public void chatSettingsMuteTheChat() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Qd)));
        // the row's switch: notifications off
        switchOf(text(R.string.Qd)).performClick();
        screen.follow();
        await(() -> StubServer.State.of(StubServer.state().mutes, ME).contains(BAT));
        await(() -> ChatMute.getChatMute(BAT) != null);
    }

    /** A chat muted before (the server and an earlier sync keep the mute): its settings' notifications switch turned on unmutes it. */
    @Test
    public void chatSettingsUnmuteAMutedChat() throws Exception {
        batWrote("Sain uu");
        StubServer.State.of(StubServer.state().mutes, ME).add(BAT);
        new ChatMute().setAccountID(BAT).replace();
        Screen screen = openBatsChat();
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Qd)));
        assertFalse(switchOf(text(R.string.Qd)).isChecked());
        switchOf(text(R.string.Qd)).performClick();
        screen.follow();
        await(() -> !StubServer.State.of(StubServer.state().mutes, ME).contains(BAT));
        await(() -> ChatMute.getChatMute(BAT) == null);
    }

    /** The chat tab's row, dragged up by a finger, shows its buttons; its delete button, tapped, deletes the chat. */
    @Test
    public void chatTabDeletesAChat() throws Exception {
        batWrote("Sain uu");
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        Jobs.idle();
        View window = screen.activity().getWindow().getDecorView();
        com.chauthai.swipereveallayout.SwipeRevealLayout row = find(window,
                com.chauthai.swipereveallayout.SwipeRevealLayout.class);
        dragUp(window, row, () -> { });
        assertTrue(row.isOpened() && row.isAttachedToWindow());
        screen.press(find(row, R.id.L5));
        await(() -> Chat.getList().isEmpty() && !shown("Sain uu"));
        // his messages went with it (his chat opens empty), and its unread one no longer counts on the chat tab
        assertTrue(Message.getMostLatestMessage((short) 1, BAT) == null);
        assertEquals(0, NotificationCounter.getInstance().getTagSummary("tab_chat").getCount());
    }

    /** The chat tab's row shows the chat's picture (Bat's profile picture) above its name. */
    @Test
    public void chatTabRowShowsThePictureOfTheChat() throws Exception {
        batWrote("Sain uu");
        StubServer.state().accounts.get(BAT).getJSONObject("basic").put("profiles",
                new JSONArray().put(Jobs.storedPicture("bat-face.png", Color.RED)));
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        await(() -> ((android.widget.ImageView) ((ViewGroup) find(screen.activity().getWindow().getDecorView(), R.id.D2))
                .getChildAt(0)).getDrawable() != null);
    }

    /** The chat tab's mute button: once the server has muted the chat, its row still shows it muted. */
    @Test
    public void chatTabMutesAChat() throws Exception {
        batWrote("Sain uu");
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        screen.click(R.id.N5);
        await(() -> ChatMute.getChatMute(BAT) != null);
        assertTrue(StubServer.State.of(StubServer.state().mutes, ME).contains(BAT));
        Jobs.idle();
        assertTrue(find(screen.activity().getWindow().getDecorView(), R.id.N5).isSelected());
        // the row carries its muted mark
        assertTrue(Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.q4));
    }

    @Test
    public void messageForwardedToAFriendReachesThem() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        Screen screen = openBatsChat();
        await(() -> shown("Sain uu"));
        longPress(screen, "Sain uu");
        // the message's menu stands on a panel of its own, not in words straight over the chat (its window is clear)
        View menu = (View) find(Screen.roots().get(Screen.roots().size() - 1), R.id.K5).getParent();
        assertTrue(Jobs.backgroundColour(menu) != 0);
        // ActionPopupWindow makes the list as high as the longest word plus R.dimen.D on each side: the words stand in that middle
        View label = ((ViewGroup) find(menu, R.id.K5)).getChildAt(0);
        assertEquals(menu.getResources().getDimensionPixelSize(R.dimen.D), label.getPaddingTop());
        screen.click(text(R.string.W8));
        assertTrue(screen.activity() instanceof ForwardActivity);
        await(() -> shown("Saraa"));
        screen.click("Saraa");
        // the preview of what is forwarded, then OK
        screen.click(text(android.R.string.ok));
        await(() -> lastInInbox(SARAA) != null && "Sain uu".equals(lastInInbox(SARAA).optString("mc")));
        assertEquals(ME, lastInInbox(SARAA).optLong("sv"));
    }

    /** The forward picker's groups row: a group picked there gets the forwarded message. */
    @Test
    public void messageForwardedToAGroupReachesItsMembers() throws Exception {
        batWrote("Sain uu");
        account(SARAA, "Saraa", "strangeMessage");
        hikingGroup(BAT, SARAA);
        // the first sync at start stores the groups I am in
        PropertyStore.setFlag("data_sync_1", false);
        Screen screen = openBatsChat();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        longPress(screen, "Sain uu");
        screen.click(text(R.string.W8));
        await(() -> shown(text(R.string.P6)));
        screen.click(text(R.string.P6));
        await(() -> shown("Hiking"));
        screen.click("Hiking");
        screen.click(text(android.R.string.ok));
        await(() -> lastInInbox(SARAA) != null && "Sain uu".equals(lastInInbox(SARAA).optString("mc")));
        assertEquals(500, lastInInbox(SARAA).optLong("sv"));
    }

    /** A message refused by the server (Bat blocked me), resent from its menu once Bat unblocks me, reaches him. */
    @Test
    public void failedMessageResentFromItsMenuReachesThePeer() throws Exception {
        Screen screen = batsChat();
        StubServer.State.of(StubServer.state().blocks, BAT).add(ME);
        screen.click(R.id.S2);
        find(Screen.roots().get(Screen.roots().size() - 1), VerticalTextAppearanceEditText.class).setText("Again");
        screen.click(R.id.P8);
        await(() -> Message.getMostLatestMessage((short) 1, BAT).getStatus() == 1);
        assertFalse("Again".equals(lastInInbox(BAT) == null ? null : lastInInbox(BAT).optString("mc")));
        StubServer.State.of(StubServer.state().blocks, BAT).remove(ME);
        await(() -> shown("Again"));
        // the failed message shows its failed mark (BaseMessageHolder's W5) beside it
        await(() -> collectShown(R.id.W5).size() == 1);
        longPress(screen, "Again");
        screen.click(text(R.string.Z8));
        await(() -> lastInInbox(BAT) != null && "Again".equals(lastInInbox(BAT).optString("mc")));
    }

    /** A name card Bat sent, tapped in his chat, opens the carded account's profile. */
    @Test
    public void nameCardOfAFriendTappedOpensTheCardedProfile() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        ChatEndpoints.sendAs(BAT, String.valueOf(SARAA), 3, 1, ME);
        // his chat's row, which shows the card as its last message once it has come
        Screen screen = chatTab();
        await(() -> shown("Bat") && !shown("Sain uu"));
        screen.click("Bat");
        await(() -> !collectShown(R.id.S5).isEmpty());
        screen.click(collectShown(R.id.S5).get(0));
        screen.follow();
        assertTrue(Screen.texts().toString(), screen.activity() instanceof AccountDetailActivity);
        await(() -> shown("Saraa"));
    }

    @Test
    public void ownMessageRecalledIsReplacedForBoth() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.S2);
        find(Screen.roots().get(Screen.roots().size() - 1), VerticalTextAppearanceEditText.class).setText("Oops");
        screen.click(R.id.P8);
        await(() -> lastInInbox(BAT) != null && "Oops".equals(lastInInbox(BAT).optString("mc")));
        await(() -> shown("Oops"));
        longPress(screen, "Oops");
        screen.click(text(R.string.X8));
        // the server hands both chats the recall; the app's next pull applies it
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optInt("mt") == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> !shown("Oops"));
        // the sender's own recalled text is offered to edit again
        await(() -> Screen.texts().stream().anyMatch(shown -> shown.endsWith(text(R.string.i6))));
    }

    /** Opens the chat with BAT from the chat tab and its settings from the chat's right button. */
    private Screen chatSettings() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Nd)));
        return screen;
    }

    @Test
    public void backgroundChosenInChatSettingsIsKeptForTheChat() throws Exception {
        Screen screen = chatSettings();
        Activity chat = screen.activity();
        // the settings' rows each stand on their card (the white shape the list paints on M1), as wide as the row
        View row = withText(screen.activity().getWindow().getDecorView(), text(R.string.Nd));
        while (row.getId() != R.id.c5) row = (View) row.getParent();
        View card = find(row, R.id.M1);
        assertEquals(row.getWidth() + "x" + row.getHeight(), card.getWidth() + "x" + card.getHeight());
        screen.click(text(R.string.Nd));
        assertTrue(screen.activity() instanceof ChatBackgroundSelectionActivity);
        List<View> cells = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), R.id.v3, cells);
        assertTrue("cells: " + cells.size(), cells.size() > 2);
        cells.get(2).performClick();
        screen.follow();
        assertEquals("2", PropertyStore.getChatBackground((short) 1, BAT).getImage());
        // back from the pictures and from the settings: in the chat, its built-in picture shows behind the messages
        screen.activity().onBackPressed();
        screen.follow();
        chat.onBackPressed();
        Jobs.idle();
        assertTrue("the background shows", pictureShows(chat.getWindow().getDecorView(), R.id.c1));
    }

    /**
     * Bat's picture in his chat's settings, a sized one ("!240"): it is shown as it is, and the full-size picture
     * (its address without the size) is asked for only if the sized one fails.
     */
    @Test
    public void chatSettingsShowTheSizedPictureWithoutFetchingTheFullOne() throws Exception {
        batWrote("Sain uu");
        String sized = Jobs.storedPicture("bat-face.png!240", Color.RED);
        List<String> fullAskedFor = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.register("/bucket/bat-face.png", call -> {
            fullAskedFor.add(call.path);
            throw new StubServer.Failure(404, "none");
        });
        screen = openBatsChat();
        com.solranor.im.model.AccountSimple.insert(new org.json.JSONObject().put("accountID", BAT).put("signinTime", 0)
                .put("gender", 1).put("marriage", 0).put("profile", sized).put("nickName", "Bat"));
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Nd)));
        await(() -> pictureShows(screen.activity().getWindow().getDecorView(), R.id.R8));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("full-size picture fetched: " + fullAskedFor, fullAskedFor.isEmpty());
    }

    /** Bat's picture that the storage does not have (the loader's fetch on receipt fails) comes as the failed-download notice; his next message still comes. */
    @Test
    public void pictureOfAFriendNotFetchedOnReceiptShowsAsTheFailedDownloadNotice() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, System.getProperty(StubServer.SETTING) + "/bucket/gone.png", 2, 1, ME);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai") && screen.click("Bayartai").activity() instanceof ChatActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), text(R.string.c9)) != null);
    }

    /** A voice message Bat sent (as the loader stores it) shows in his chat, its bubble sized by its length. */
    @Test
    public void voiceMessageOfAFriendShowsInTheChat() throws Exception {
        batWrote("Sain uu");
        Message voice = inBatsChat(1, BAT, "voice.amr");
        voice.setAction(1);
        voice.setStatus((short) 2);
        voice.setArgs("{\"p\":\"voice.amr\",\"d\":3}");
        voice.insert();
        openBatsChat();
        await(() -> !collectShown(R.id.V5).isEmpty());
        // 80 + 2 dp a second, at xhdpi
        assertEquals(2 * (80 + 2 * 3), collectShown(R.id.V5).get(0).getHeight());
    }

    /** A voice message of Bat's, long pressed, deleted from its menu: it leaves the chat and its recording the device. */
    @Test
    public void voiceMessageDeletedFromItsMenuTakesItsRecordingAlong() throws Exception {
        batWrote("Sain uu");
        File recording = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bat-voice.amr");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3});
        }
        Message voice = inBatsChat(1, BAT, "voice.amr");
        voice.setStatus((short) 2);
        voice.setArgs(new JSONObject().put("p", recording.getPath()).put("d", 3).toString());
        voice.insert();
        Screen screen = openBatsChat();
        await(() -> !collectShown(R.id.V5).isEmpty());
        assertTrue(collectShown(R.id.V5).get(0).performLongClick());
        screen.follow();
        screen.click(text(R.string.V8));
        // its bubble (3 seconds long) goes
        await(() -> !shown("3\""));
        assertFalse(recording.exists());
        assertEquals("Sain uu", Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
    }

    /**
     * While a voice message plays, the phone raised upright (the accelerometer's tilt past 50 degrees, held 100 ms)
     * takes the proximity screen-off lock: the screen goes dark against the ear.
     */
    @Test
    public void aVoiceMessagePlayingDarkensTheScreenWhenRaisedToTheEar() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf((android.os.PowerManager) app.getSystemService(android.content.Context.POWER_SERVICE))
                .setIsWakeLockLevelSupported(android.os.PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor tilt = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(tilt);
        batWrote("Sain uu");
        File recording = new File(app.getFilesDir(), "bat-voice.amr");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3});
        }
        // a minute long, so the playback (and its proximity watch) outlasts the waits below
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Message voice = inBatsChat(1, BAT, "voice.amr");
        voice.setStatus((short) 2);
        voice.setArgs(new JSONObject().put("p", recording.getPath()).put("d", 3).toString());
        voice.insert();
        openBatsChat();
        await(() -> !collectShown(R.id.V5).isEmpty());
        // the unheard message shows its speaker and its unread dot
        assertTrue(pictureShows(collectShown(R.id.V5).get(0), R.id.Fb) && pictureShows(collectShown(R.id.V5).get(0), R.id.Pa));
        collectShown(R.id.V5).get(0).performClick();
        await(() -> com.solranor.im.helper.SoundPlayer.getInstance().isPlaying());
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertEquals("com.csipsimple.CallProximity", shadowOf(lock).getTag());
        assertFalse(lock.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(tilt,
                new float[]{0.5f, 9.7f, 0.5f}).build(), tilt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lock.isHeld());
    }

    /** A recording on the device that the media player plays for the given time. */
    private static File recording(String name, int millis) throws Exception {
        File recording = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3});
        }
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(millis, 0));
        return recording;
    }

    /** An unheard voice message of Bat's in Bat's chat, of the recording in the file. */
    private static void unheardVoiceOfBat(File file) throws Exception {
        Message voice = inBatsChat(1, BAT, file.getName());
        voice.setAction(1);
        voice.setStatus((short) 2);
        voice.setArgs(new JSONObject().put("p", file.getPath()).put("d", 1).toString());
        voice.insert();
    }

    /**
     * Two unheard voice messages of Bat's play one after the other from a tap on the first; once both have
     * played, the phone held to the ear no longer switches the sound to the earpiece.
     */
    @Test
    public void voiceMessagesPlayedInTurnLeaveTheProximityRoutingOffAfterwards() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor proximity = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        batWrote("Sain uu");
        for (String name : new String[]{"bat-voice-1.amr", "bat-voice-2.amr"}) {
            unheardVoiceOfBat(recording(name, 1000));
        }
        openBatsChat();
        await(() -> collectShown(R.id.V5).size() >= 2);
        collectShown(R.id.V5).get(0).performClick();
        await(() -> com.solranor.im.helper.SoundPlayer.getInstance().isPlaying());
        // the first, then the second, then nothing plays
        await(() -> com.github.piasy.rxandroidaudio.RxAudioPlayer.getInstance().getMediaPlayer() == null);
        // the phone held to the ear afterwards
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(proximity,
                new float[]{0f}).build(), proximity);
        assertEquals(android.media.AudioManager.MODE_NORMAL, audio.getMode());
    }

    /** Two unheard voice messages of Bat's, the first one's recording gone from the device: a tap on it plays the second. */
    @Test
    public void anUnplayableVoiceMessageGoesOnToTheNextInTurn() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        batWrote("Sain uu");
        File gone = new File(app.getFilesDir(), "bat-voice-gone.amr");
        org.robolectric.shadows.ShadowMediaPlayer.addException(DataSource.toDataSource(gone.getPath()),
                new java.io.FileNotFoundException(gone.getPath()));
        File recording = recording("bat-voice-2.amr", 60000);
        for (File file : new File[]{gone, recording}) {
            unheardVoiceOfBat(file);
        }
        openBatsChat();
        await(() -> collectShown(R.id.V5).size() >= 2);
        collectShown(R.id.V5).get(0).performClick();
        await(() -> com.solranor.im.helper.SoundPlayer.getInstance().isPlaying());
    }

    /** A picture of mine on its way shows how much of it the upload has sent. */
    @Test
    public void pictureOnItsWayShowsItsUploadProgress() throws Exception {
        batWrote("Sain uu");
        int id = (int) inBatsChat(2, ME, pickedPicture("on-its-way.png").toString()).insert();
        openBatsChat();
        await(() -> !collectShown(R.id.Q5).isEmpty());
        // the upload's progress, as FileMessageSender reports it
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.solranor.im.events.RatingEvent(id, 42));
        await(() -> shown("42%"));
    }

    /** A picture picked as the chat's background shows behind the chat once it is in front again. */
    @Test
    public void pictureChosenAsTheChatBackgroundShowsInTheChat() throws Exception {
        Uri picture = pickedPicture("sky.png");
        Screen screen = batsChat();
        Activity chat = screen.activity();
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Nd)));
        screen.click(text(R.string.Nd));
        // the page's right button, then the album
        screen.click(R.id.A0);
        screen.click(text(R.string.v8));
        screen.answer(new Intent().setData(picture));
        await(() -> PropertyStore.getChatBackground((short) 1, BAT) != null);
        // back from the pictures, the chat in front again
        screen.activity().onBackPressed();
        screen.follow();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.c1).getVisibility());
        // back from the settings to the chat, the picture is drawn there
        chat.onBackPressed();
        await(() -> ((android.widget.ImageView) chat.findViewById(R.id.c1)).getDrawable() != null);
        // behind the whole message list, not a patch at its top left, and above the voice bar
        View background = chat.findViewById(R.id.c1);
        View list = chat.findViewById(R.id.u1);
        Jobs.idle();
        assertTrue(background.getWidth() + "x" + background.getHeight() + " behind " + list.getWidth() + "x" + list.getHeight(),
                background.getWidth() >= list.getWidth() && background.getHeight() >= list.getHeight()
                && background.getBottom() <= chat.findViewById(R.id.N0).getTop());
    }

    @Test
    public void clearedHistoryLeavesTheChatEmpty() throws Exception {
        Screen screen = chatSettings();
        screen.click(text(R.string.Od));
        screen.click(text(R.string.X2));
        await(() -> Message.getMostLatestMessage((short) 1, BAT) == null);
        assertEquals("", Chat.getChat((short) 1, BAT).getLastMessage());
        // back in the chat: neither it nor the tab's row below shows the message
        screen.activity().onBackPressed();
        await(() -> !shown("Sain uu"));
    }

    @Test
    public void groupMessageOpensTheGroupChatAndItsReplyReachesTheOtherMembers() throws Exception {
        batWrote("Sain uu");
        account(SARAA, "Saraa", "strangeMessage");
        hikingGroup(BAT, SARAA);
        ChatEndpoints.sendAs(BAT, "Margaash", 0, 2, 500);
        Screen screen = chatTab();
        // the group's row: its name, and the last message with its sender's name
        await(() -> shown("Hiking") && shown("Bat : Margaash"));
        screen.click("Hiking");
        assertEquals(2, ((ChatActivity) screen.activity()).getSessionType());
        screen.click(R.id.S2);
        find(Screen.roots().get(Screen.roots().size() - 1), VerticalTextAppearanceEditText.class).setText("Za");
        screen.click(R.id.P8);
        await(() -> lastInInbox(SARAA) != null && "Za".equals(lastInInbox(SARAA).optString("mc")));
        assertEquals(500, lastInInbox(SARAA).optLong("sv"));
        assertEquals("Za", lastInInbox(BAT).optString("mc"));
    }

    /** The group Hiking (500) on the server, made by the creator, of Bat, me and the others, its alert on. */
    private static void hikingGroup(long creator, long... others) throws Exception {
        JSONArray members = new JSONArray().put(BAT).put(ME);
        for (long other : others) members.put(other);
        StubServer.state().groups.put(500L, new JSONObject().put("groupID", 500).put("name", "Hiking")
                .put("notice", "").put("establishTime", 1L).put("creater", creator).put("alert", true)
                .put("members", members));
    }

    /** Bat's group Hiking, of Bat and me, with his message in it: opened from the chat tab. */
    private Screen hikingGroupChat() throws Exception {
        return hikingGroupChat(BAT);
    }

    /** The group Hiking made by the creator, of Bat and me, with Bat's message in it: opened from the chat tab. */
    private Screen hikingGroupChat(long creator) throws Exception {
        batWrote("Sain uu");
        hikingGroup(creator);
        ChatEndpoints.sendAs(BAT, "Margaash", 0, 2, 500);
        Screen screen = chatTab();
        await(() -> shown("Hiking"));
        screen.click("Hiking");
        return screen;
    }

    @Test
    public void memberOpensTheGroupSettingsFromTheGroupChatsRightButton() throws Exception {
        Screen screen = hikingGroupChat();
        screen.click(R.id.A0);
        assertTrue(screen.activity() instanceof GroupSettingActivity);
    }

    /** The group chat's settings (its right button), once the chat shows Bat's message. */
    private Screen hikingGroupSettings(long creator) throws Exception {
        Screen screen = hikingGroupChat(creator);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") != null);
        screen.click(R.id.A0);
        assertTrue(screen.activity() instanceof GroupSettingActivity);
        await(() -> shown(text(R.string.pe)));
        return screen;
    }

    /** The settings' rows scrolled to their end (the switches and the last rows). */
    private static void lastSettingsRows(Screen screen) {
        androidx.recyclerview.widget.RecyclerView rows = find(screen.activity().getWindow().getDecorView(),
                androidx.recyclerview.widget.RecyclerView.class);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The creator's notice, typed in the group settings, is kept by the server and shown in the settings; it goes to
     * the members as a message and shows in the chat. Emptied again, it is dropped.
     */
    @Test
    public void groupNoticeOfTheCreatorReachesTheMembersAndShowsInTheGroupChat() throws Exception {
        Screen screen = hikingGroupSettings(ME);
        screen.click(text(R.string.P7));
        Activity input = screen.activity();
        assertTrue(input instanceof com.solranor.im.activities.VerticalInputActivity);
        input.setResult(Activity.RESULT_OK, new Intent().putExtra("text", "Meet at eight"));
        input.finish();
        screen.follow();
        await(() -> "Meet at eight".equals(StubServer.state().groups.get(500L).optString("notice")));
        await(() -> lastInInbox(BAT) != null && "Meet at eight".equals(lastInInbox(BAT).optString("mc")));
        assertEquals(500, lastInInbox(BAT).optLong("sv"));
        await(() -> "Meet at eight".equals(com.solranor.im.model.Group.find(500).getNotice()));
        // the settings show it
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Meet at eight") != null);
        // back in the group chat, the notice is its last message
        screen.activity().finish();
        screen.follow();
        assertTrue(screen.activity() instanceof ChatActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Meet at eight") != null);
        // emptied in the settings again (the chat's own right button: the settings closed before stay drawn behind):
        // the server and the device keep no notice, and the settings show none
        screen.click(find(screen.activity().getWindow().getDecorView(), R.id.A0));
        assertTrue(screen.activity() instanceof GroupSettingActivity);
        View settings = screen.activity().getWindow().getDecorView();
        await(() -> withText(settings, text(R.string.P7)) != null);
        screen.press(withText(settings, text(R.string.P7)));
        Activity emptied = screen.activity();
        assertTrue(emptied instanceof com.solranor.im.activities.VerticalInputActivity);
        emptied.setResult(Activity.RESULT_OK, new Intent().putExtra("text", ""));
        emptied.finish();
        screen.follow();
        await(() -> "".equals(StubServer.state().groups.get(500L).optString("notice")));
        await(() -> com.solranor.im.model.Group.find(500).getNotice() == null);
        assertEquals(null, withText(screen.activity().getWindow().getDecorView(), "Meet at eight"));
    }

    /** The settings' "show members' names" switch turned off: the group chat no longer names Bat over his message. */
    @Test
    public void showNamesSwitchOffHidesTheSendersNameInTheGroupChat() throws Exception {
        Screen screen = hikingGroupChat(BAT);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Margaash") != null && withText(chat, "Bat") != null);
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.pe)));
        lastSettingsRows(screen);
        android.widget.CheckBox names = switchOf(text(R.string.af));
        assertTrue(names.isChecked());
        names.performClick();
        await(() -> com.solranor.im.model.Group.find(500).getShowName() == 0);
        // the title's back button: the chat in front again
        screen.click(R.id.t0);
        assertTrue(screen.activity() instanceof ChatActivity);
        await(() -> withText(chat, "Margaash") != null && withText(chat, "Bat") == null);
    }

    /** The creator recalls a message of a member who has left the group since: it is gone from the group chat. */
    @Test
    public void creatorRecallsAMessageOfAMemberWhoLeft() throws Exception {
        Screen screen = hikingGroupChat(ME);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") != null);
        Jobs.post("/chat/group/quit", "AID=" + BAT + "&AT=token" + BAT + "&groupID=500");
        longPress(screen, "Margaash");
        screen.click(text(R.string.X8));
        await(() -> lastInInbox(ME) != null && lastInInbox(ME).optInt("mt") == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") == null);
    }

    /** Bat adds me to his group on his device: the server's notice of it brings the group and the notice to my chat tab. */
    @Test
    public void groupAnotherAddedMeToShowsOnTheChatTabWithItsNotice() throws Exception {
        batWrote("Sain uu");
        StubServer.state().groups.put(500L, new JSONObject().put("groupID", 500).put("name", "Hiking").put("notice", "")
                .put("establishTime", 1L).put("creater", BAT).put("members", new JSONArray().put(BAT)));
        Jobs.post("/chat/group/invite", "AID=" + BAT + "&AT=token" + BAT + "&groupID=500&accountIDs=[" + ME + "]");
        chatTab();
        await(() -> shown("Hiking") && shown("Bat邀请Me加入了群聊"));
    }

    /** Bat, the creator, removes me from his group on his device: my group chat shows the server's notice of it. */
    @Test
    public void memberRemovedByTheCreatorElsewhereIsToldInTheGroupChat() throws Exception {
        Screen screen = hikingGroupChat(BAT);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") != null);
        Jobs.post("/chat/group/remove", "AID=" + BAT + "&AT=token" + BAT + "&groupID=500&accountID=" + ME);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat将Me移出了群聊") != null);
    }

    /** Bat quits my group on his device: my group chat shows the server's notice of it. */
    @Test
    public void memberWhoQuitsElsewhereIsToldToTheCreatorInTheGroupChat() throws Exception {
        Screen screen = hikingGroupChat(ME);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") != null);
        Jobs.post("/chat/group/quit", "AID=" + BAT + "&AT=token" + BAT + "&groupID=500");
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat退出了群聊") != null);
    }

    /** The settings' member count row opens the members screen, which lists the members. */
    @Test
    public void memberCountRowOfTheGroupSettingsListsTheMembers() throws Exception {
        Screen screen = hikingGroupSettings(BAT);
        screen.click(text(R.string.se));
        assertTrue(screen.activity() instanceof com.solranor.im.activities.GroupEditActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") != null
                && withText(screen.activity().getWindow().getDecorView(), "Me") != null);
    }

    /** The members screen (the member count row): a member tapped opens his profile, as seen from the group. */
    @Test
    public void memberTappedInTheMembersScreenOpensHisProfile() throws Exception {
        Screen screen = hikingGroupSettings(BAT);
        screen.click(text(R.string.se));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") != null);
        screen.click("Bat");
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof AccountDetailActivity);
        assertEquals(BAT, screen.activity().getIntent().getLongExtra("accountID", 0));
        assertEquals(500, screen.activity().getIntent().getLongExtra("fromGroup", 0));
    }

    /** The settings' clear-history row, confirmed: back in the group chat, Bat's message is gone. */
    @Test
    public void groupSettingsClearTheGroupsHistory() throws Exception {
        Screen screen = hikingGroupSettings(BAT);
        lastSettingsRows(screen);
        screen.click(text(R.string.K6));
        screen.click(text(R.string.X2));
        await(() -> Message.getMostLatestMessage((short) 2, 500) == null);
        // the title's back button
        screen.click(R.id.t0);
        assertTrue(screen.activity() instanceof ChatActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Margaash") == null);
    }

    /** A built-in background picked from the group settings' background row shows behind the group chat. */
    @Test
    public void backgroundChosenInTheGroupSettingsShowsInTheGroupChat() throws Exception {
        Screen screen = hikingGroupChat(BAT);
        Activity chat = screen.activity();
        await(() -> withText(chat.getWindow().getDecorView(), "Margaash") != null);
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.pe)));
        lastSettingsRows(screen);
        screen.click(text(R.string.Tb));
        assertTrue(screen.activity() instanceof ChatBackgroundSelectionActivity);
        List<View> cells = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), R.id.v3, cells);
        assertTrue("cells: " + cells.size(), cells.size() > 2);
        cells.get(2).performClick();
        screen.follow();
        assertEquals("2", PropertyStore.getChatBackground((short) 2, 500).getImage());
        // back from the pictures and from the settings, the group chat in front again
        screen.activity().onBackPressed();
        screen.follow();
        screen.activity().onBackPressed();
        screen.follow();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.c1).getVisibility());
        assertNotNull(((android.widget.ImageView) chat.findViewById(R.id.c1)).getDrawable());
    }

    /** In the group chat, the avatar beside a member's message opens the member's profile. */
    @Test
    public void avatarOfAMembersMessageOpensTheMembersProfile() throws Exception {
        Screen screen = hikingGroupChat(BAT);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Margaash") != null);
        // the message's row, up from its text, and its avatar
        View row = withText(chat, "Margaash");
        while (find(row, R.id.Q8) == null) row = (View) row.getParent();
        screen.click(find(row, R.id.Q8));
        assertTrue(screen.activity().getClass().getSimpleName(),
                screen.activity() instanceof com.solranor.im.activities.AccountDetailActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") != null);
    }

    /** Bat's emoji message (type 4, shown by the fallback row): the avatar beside it opens his profile too. */
    @Test
    public void avatarOfAnEmojiMessageOpensTheSendersProfile() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, "[1f600]", 4, 1, ME);
        Screen screen = chatTab();
        await(() -> shown(text(R.string.h9)));
        screen.click(text(R.string.h9));
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "[1f600]") != null);
        View row = withText(chat, "[1f600]");
        while (find(row, R.id.Q8) == null) row = (View) row.getParent();
        screen.click(find(row, R.id.Q8));
        assertTrue(screen.activity().getClass().getSimpleName(),
                screen.activity() instanceof com.solranor.im.activities.AccountDetailActivity);
    }

    /** The chat tab's mute button on a group's row: the server turns the group's alert off, and the row stays muted. */
    @Test
    public void chatTabMutesAGroupChat() throws Exception {
        batWrote("Sain uu");
        hikingGroup(BAT);
        ChatEndpoints.sendAs(BAT, "Margaash", 0, 2, 500);
        Screen screen = chatTab();
        await(() -> shown("Hiking") && shown("Sain uu"));
        View row = withText(screen.activity().getWindow().getDecorView(), "Hiking");
        while (find(row, R.id.N5) == null) row = (View) row.getParent();
        View hiking = row;
        screen.click(find(hiking, R.id.N5));
        await(() -> StubServer.State.of(StubServer.state().groupMutes, 500).contains(ME));
        await(() -> com.solranor.im.model.Group.find(500).getAlert() == 0);
        Jobs.idle();
        View muted = withText(screen.activity().getWindow().getDecorView(), "Hiking");
        while (find(muted, R.id.N5) == null) muted = (View) muted.getParent();
        assertTrue(find(muted, R.id.N5).isSelected());
        // the button's word ("Muted") shows whole: the button is as wide as its picture
        android.widget.ImageButton more = (android.widget.ImageButton) find(muted, R.id.N5);
        assertTrue(more.getWidth() >= more.getDrawable().getIntrinsicWidth());
        // Bat's chat is not muted
        assertTrue(ChatMute.getChatMute(BAT) == null);
    }

    /** The settings' creator row opens the creator's profile. */
    @Test
    public void creatorRowOfTheGroupSettingsOpensTheCreatorsProfile() throws Exception {
        Screen screen = hikingGroupSettings(BAT);
        screen.click(text(R.string.pe));
        assertTrue(screen.activity().getClass().getSimpleName(), screen.activity()
                instanceof com.solranor.im.activities.AccountDetailActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bat") != null);
    }

    private static int unreadOfTheFirstRow() {
        com.solranor.im.parser.NotificationValue unread =
                com.solranor.im.adapters.ChatListAdapter.getInstance().getItem(0).getUnreadState();
        return unread == null ? 0 : unread.getCount();
    }

    /**
     * A chat's unread count shows on its row until the chat is opened; back on the tab, the row has none. The writer
     * is an account no other test chats with: a chat an earlier test opened is never destroyed here, and a chat
     * screen still open clears its own count as it comes in.
     */
    @Test
    public void chatOpenedClearsItsUnreadCountOnTheChatTab() throws Exception {
        long tuya = 377;
        signIn(ME, "Me", "strangeMessage");
        account(tuya, "Tuya", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(tuya);
        StubServer.State.of(StubServer.state().friends, tuya).add(ME);
        ChatEndpoints.sendAs(tuya, "Sain uu", 0, 1, ME);
        ChatEndpoints.sendAs(tuya, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai") && unreadOfTheFirstRow() == 2);
        screen.click("Bayartai");
        assertTrue(screen.activity() instanceof ChatActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Bayartai") != null);
        screen.activity().onBackPressed();
        screen.follow();
        await(() -> screen.activity() instanceof TabActivity && unreadOfTheFirstRow() == 0);
    }

    /**
     * With vibration and sound on in my alert settings, Bat's message arriving while the chat tab shows vibrates the
     * phone twice and plays the notification sound; one arriving in his chat while it is open, a short tick.
     */
    @Test
    public void messageArrivingWhileTheAppShowsIsAlertedAsTheAlertSettingsSay() throws Exception {
        batWrote("Sain uu");
        JSONObject me = StubServer.state().accounts.get(ME);
        me.getJSONObject("alert").put("alertShake", true).put("alertAudio", true);
        com.solranor.im.helper.AccountManager.getInstance().updateAccount(me);
        Uri sound = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        android.os.Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class);
        await(() -> java.util.Arrays.equals(new long[]{0, 300, 150, 300}, shadowOf(vibrator).getPattern()));
        assertTrue(players.stream().anyMatch(player -> player.getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
                && player.getDataSource().equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound))));
        screen.click("Sain uu");
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        await(() -> java.util.Arrays.equals(new long[]{0, 25}, shadowOf(vibrator).getPattern()));
    }

    /** Bat's message of a type this app does not know is stored as a notice saying so, not counted unread; his next one still comes. */
    @Test
    public void messageOfAnUnknownTypeShowsAsANoticeNotCountedUnread() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, "{}", 99, 1, ME);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai") && unreadOfTheFirstRow() == 2);
        screen.click("Bayartai");
        await(() -> withText(screen.activity().getWindow().getDecorView(), text(R.string.uf)) != null);
    }

    /** Bat's name card whose content is no account number is dropped; his next message still comes. */
    @Test
    public void nameCardWithoutAnAccountNumberIsDroppedAndTheNextMessageStillComes() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, "Saraa", 3, 1, ME);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        chatTab();
        await(() -> shown("Bayartai"));
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void doubleTappedMessageOpensAsLargeText() throws Exception {
        Screen screen = batsChat();
        await(() -> shown("Sain uu"));
        View bubble = withText(Screen.roots().get(Screen.roots().size() - 1), "Sain uu");
        assertNotNull(bubble);
        // the text's row shows no voice bubble or unread-voice dot (its layout holds its binding's voice view)
        assertEquals(null, find(Screen.roots().get(Screen.roots().size() - 1), R.id.V5));
        long now = SystemClock.uptimeMillis();
        float x = bubble.getWidth() / 2f, y = bubble.getHeight() / 2f;
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 130, MotionEvent.ACTION_UP, x, y, 0));
        screen.follow();
        assertTrue(screen.activity() instanceof LargeTextActivity);
        // the large text's own window (the bubble below shows it too)
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain uu") != null);
    }

    @Test
    public void contactSettingsFromTheProfileBlockTheAccount() throws Exception {
        Screen screen = batsContactSettings();
        await(() -> shown(text(R.string.Z6)));
        switchOf(text(R.string.Z6)).performClick();
        screen.follow();
        screen.click(text(R.string.X2));
        await(() -> StubServer.State.of(StubServer.state().blocks, ME).contains(BAT));
        await(() -> Blocks.checkBlocked(BAT));
    }

    /** Contact settings: a moments switch the server refuses is put back off on screen, as the block switch is. */
    @Test
    public void contactSettingsMomentSwitchRefusedByTheServerGoesBackOff() throws Exception {
        Screen screen = batsContactSettings();
        await(() -> shown(text(R.string.W6)) && shown(text(R.string.V6)));
        java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();
        StubServer.register("/service/friend/setup", call -> {
            refused.incrementAndGet();
            throw new StubServer.Failure(10000, "busy");
        });
        switchOf(text(R.string.W6)).performClick();
        switchOf(text(R.string.V6)).performClick();
        await(() -> refused.get() == 2);
        Jobs.idle();
        await(() -> !switchOf(text(R.string.W6)).isChecked() && !switchOf(text(R.string.V6)).isChecked());
        assertFalse(com.solranor.im.helper.MomentDataManager.isBanned(BAT));
        assertFalse(com.solranor.im.helper.MomentDataManager.isIgnored(BAT));
    }

    @Test
    public void customStickerSyncedAtStartIsSentFromTheStickerPanel() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.addCustomSticker(ME, "smile", System.getProperty(StubServer.SETTING) + "/sticker/smile");
        Screen screen = chatTab();
        // the start-up tasks fetch the account's sticker groups into the device's store
        await(() -> StickerStore.getStickers("custom") != null && StickerStore.getStickers("custom").size() == 1);
        await(() -> shown("Sain uu"));
        screen.click("Sain uu");
        screen.click(R.id.P2);
        await(() -> {
            List<View> grids = new java.util.ArrayList<>();
            collect(Screen.roots().get(Screen.roots().size() - 1), R.id.D8, grids);
            return !grids.isEmpty() && stickerCell(grids.get(0)) != null;
        });
        List<View> grids = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), R.id.D8, grids);
        stickerCell(grids.get(0)).performClick();
        screen.follow();
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optInt("mt") == 9);
        assertTrue(lastInInbox(BAT).optString("mc").contains("smile"));
    }

    /**
     * Stickers over 1 MB, which the message loader fetches into the app's image cache (MyAppGlideModule's) on their
     * receipt, show at once in the chat, without their download buttons: the first, and one received after the
     * chat was opened (the cache the chat looked into then sees it too).
     */
    @Test
    public void largeStickersFetchedOnReceiptShowWithoutTheirDownloadButtons() throws Exception {
        batWrote("Sain uu");
        bigStickerFromBat("horse");
        ChatEndpoints.sendAs(BAT, "Sonin yu baina", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Sonin yu baina"));
        screen.click("Sonin yu baina");
        await(() -> screen.activity() instanceof ChatActivity && shown("Sain uu") && collectShown(R.id.Q5).size() == 1);
        assertTrue(collectShown(R.id.l4).isEmpty());
        // the sticker's picture, loaded at its largest size, leaves the chat's other pictures their own sizes
        android.widget.ImageView sticker = (android.widget.ImageView) collectShown(R.id.Q5).get(0);
        await(() -> !(sticker.getDrawable() instanceof android.graphics.drawable.ColorDrawable));
        assertEquals(-1, com.bumptech.glide.Glide.with(sticker).asDrawable().getOverrideWidth());
        screen.activity().onBackPressed();
        screen.follow();
        String camel = bigStickerFromBat("camel");
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        await(() -> screen.activity() instanceof TabActivity && shown("Bayartai")
                && com.solranor.im.helper.image.ImageLoader.newBuilder().load2(camel).isCached());
        screen.click("Bayartai");
        await(() -> shown("Sain uu") && collectShown(R.id.Q5).size() == 2);
        assertTrue(collectShown(R.id.l4).isEmpty());
    }

    /** A sticker over 1 MB that its receipt could not fetch shows its download button; the picture tapped is fetched and shows. */
    @Test
    public void largeStickerNotFetchedOnReceiptIsDownloadedFromTheChat() throws Exception {
        batWrote("Sain uu");
        String url = System.getProperty(StubServer.SETTING) + "/bucket/late.png";
        ChatEndpoints.addCustomSticker(BAT, "late", url);
        ChatEndpoints.stickers.get("late").put("length", 2 * 1024 * 1024);
        ChatEndpoints.sendAs(BAT, "late", 9, 1, ME);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai") && screen.click("Bayartai").activity() instanceof ChatActivity);
        await(() -> !collectShown(R.id.l4).isEmpty());
        assertTrue("the download button shows", pictureShows((View) collectShown(R.id.l4).get(0).getParent(), R.id.l4));
        Jobs.storedPicture("late.png", Color.RED);
        collectShown(R.id.Q5).get(0).performClick();
        await(() -> collectShown(R.id.l4).isEmpty()
                && com.solranor.im.helper.image.ImageLoader.newBuilder().load2(url).isCached());
    }

    /** A sticker of 2 MB (as its record says) Bat sends me; its address. */
    private static String bigStickerFromBat(String key) throws Exception {
        String url = Jobs.storedPicture(key + ".png", android.graphics.Color.TRANSPARENT);
        ChatEndpoints.addCustomSticker(BAT, key, url);
        ChatEndpoints.stickers.get(key).put("length", 2 * 1024 * 1024);
        ChatEndpoints.sendAs(BAT, key, 9, 1, ME);
        return url;
    }

    @Test
    public void nameCardFromThePlusPanelReachesThePeer() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        Screen screen = openBatsChat();
        // the "plus" panel's name card sits in its second row
        screen.click(R.id.c3);
        await(() -> shown(text(R.string.Ab)));
        screen.click(text(R.string.Ab));
        await(() -> shown("Saraa"));
        screen.click("Saraa");
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optInt("mt") == 3);
        assertEquals(String.valueOf(SARAA), lastInInbox(BAT).optString("mc"));
    }

    /** A name card of an account with a long name, received and sent: each card keeps its kind's word (l6) in it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nameCardOfALongNameKeepsItsKindInTheCard() throws Exception {
        StringBuilder name = new StringBuilder("Saraa");
        for (int i = 0; i < 30; i++) name.append(" of the steppe");
        batWrote("Sain uu");
        account(SARAA, name.toString(), "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(SARAA);
        Jobs.friendOnDevice(BAT, "Bat");
        Jobs.friendOnDevice(SARAA, name.toString());
        ChatEndpoints.sendAs(BAT, String.valueOf(SARAA), 3, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bat") && !shown("Sain uu"));
        screen.click("Bat");
        await(() -> !collectShown(R.id.S5).isEmpty());
        screen.click(R.id.c3);
        await(() -> shown(text(R.string.Ab)));
        screen.click(text(R.string.Ab));
        await(() -> shown(name.toString()));
        screen.click(name.toString());
        await(() -> collectShown(R.id.S5).size() == 2);
        for (View card : collectShown(R.id.S5)) {
            View kind = find(card, R.id.l6);
            android.graphics.Rect bounds = new android.graphics.Rect(0, 0, kind.getWidth(), kind.getHeight());
            ((ViewGroup) card).offsetDescendantRectToMyCoords(kind, bounds);
            assertTrue(bounds.toShortString() + " in " + card.getHeight(), bounds.bottom <= card.getHeight());
        }
    }

    private static android.app.Notification messageNotification(android.app.NotificationManager manager) {
        for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("message".equals(notification.getChannelId())) {
                return notification;
            }
        }
        return null;
    }

    /** The grid's second cell (the first is the custom group's "plus"). */
    private static View stickerCell(View grid) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) grid;
        return list.getChildCount() > 1 ? list.getChildAt(1) : null;
    }

    @Test
    public void chatTabMenuStartsAChatWithAFriend() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        Screen screen = chatTab();
        // the chat tab's left button opens its menu; "single chat" opens the account picker
        List<View> buttons = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), R.id.t0, buttons);
        screen.press(buttons.get(0));
        // a finger on the row's icon
        screen.press(find(row(Screen.roots().get(Screen.roots().size() - 1), text(R.string.h)), R.id.M5));
        await(() -> shown("Saraa"));
        screen.click("Saraa");
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals(SARAA, ((ChatActivity) screen.activity()).getSessionValue());
        screen.click(R.id.S2);
        find(Screen.roots().get(Screen.roots().size() - 1), VerticalTextAppearanceEditText.class).setText("Sonin yu baina");
        screen.click(R.id.P8);
        await(() -> lastInInbox(SARAA) != null && "Sonin yu baina".equals(lastInInbox(SARAA).optString("mc")));
    }

    @Test
    public void messageArrivingInTheBackgroundIsNotified() throws Exception {
        batWrote("Sain uu");
        inTheBackground();
        chatTab();
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // while it loads, the loader runs as a foreground service with its own notification
        await(() -> messageNotification(notifications) != null);
        android.app.Notification shown = messageNotification(notifications);
        assertEquals(1, shown.number);
    }

    /** The app's process is in the background (its screens are behind another app). */
    private static void inTheBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** A message that a push announces while the app is in the background is notified once: by the push's notification. */
    @Test
    public void messageAnnouncedByAPushInTheBackgroundIsNotifiedOnce() throws Exception {
        batWrote("Sain uu");
        chatTab();
        NotificationCounter counter = NotificationCounter.getInstance();
        await(() -> counter.getChatCount((short) 1, BAT) == 1 && !RunnableQueue.getInstance().isBusy());
        inTheBackground();
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        // the Getui service hands on the push that announces it; the app pulls the message
        GetuiMessageIntentService getui = Robolectric.setupService(GetuiMessageIntentService.class);
        getui.onReceiveMessageData(getui, new GTTransmitMessage("p1", new JSONObject().put("title", "Bat")
                .put("content", "Bayartai").put("alert", true).put("type", "chat").put("st", 1).put("sv", BAT)
                .toString().getBytes()));
        await(() -> counter.getChatCount((short) 1, BAT) == 2);
        Jobs.idle();
        List<Notification> shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications();
        shown.removeIf(notification -> !"message".equals(notification.getChannelId()));
        assertEquals(1, shown.size());
        assertEquals("Bayartai", shadowOf(shown.get(0)).getContentText().toString());
    }

    /** The system picker's side: content:// addresses of the test's files, typed by their extension. */
    public static class PickedMedia extends Jobs.Provider {
        static final String AUTHORITY = "picked.media";

        static Uri of(File file) {
            return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The device's own files (the app's cache is cleaned at its start). */
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

    /** A picture the user picks, as the system's picker hands it out. */
    private Uri pickedPicture(String name) throws Exception {
        Robolectric.setupContentProvider(PickedMedia.class, PickedMedia.AUTHORITY);
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return PickedMedia.of(file);
    }

    /**
     * Opens the chat with BAT and holds its voice bar: the recording starts, the device's microphone fills its file,
     * and the finger lifts after more than a second, or at once. The recording's file.
     */
    private String holdVoiceBar(boolean overASecond) throws Exception {
        batWrote("Sain uu");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screen screen = chatTab();
        await(() -> shown("Sain uu"));
        screen.click("Sain uu");
        View bar = view(R.id.N0);
        android.graphics.Rect at = new android.graphics.Rect();
        bar.getGlobalVisibleRect(at);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        String path = MediaInfoHelper.getInstance(RuntimeEnvironment.getApplication()).getCurrentFilePath();
        assertNotNull(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4});
        }
        if (overASecond) {
            // the recorder times the hold by the wall clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Thread.sleep(1100);
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        screen.follow();
        return path;
    }

    @Test
    public void voiceReleasedWithinASecondIsDroppedNotSent() throws Exception {
        String path = holdVoiceBar(false);
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // "too short", and the recording is gone
        com.solranor.widgets.VerticalTextView words = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.U9);
        assertEquals(text(R.string.h3), String.valueOf(words.getText()));
        // white on the text toast's dark box (black words could not be read on it)
        assertEquals(android.graphics.Color.WHITE, words.getTextColor());
        assertTrue(!new File(path).exists());
        assertEquals("Sain uu", com.solranor.im.model.Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
    }

    @Test
    public void voiceHeldOnTheVoiceBarIsRecordedAndReachesThePeer() throws Exception {
        String path = holdVoiceBar(true);
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optInt("mt") == 1);
        String address = lastInInbox(BAT).optString("mc");
        assertEquals(10, MediaEndpoints.stored(address.substring(System.getProperty(StubServer.SETTING).length())).length);
        // a tap on its bubble plays the recording (3 seconds, as the device reads it)
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        await(() -> !collectShown(R.id.V5).isEmpty());
        View own = collectShown(R.id.V5).get(collectShown(R.id.V5).size() - 1);
        // its bubble (P5, given the message's background) holds its length
        android.graphics.Rect bubble = new android.graphics.Rect(), length = new android.graphics.Rect();
        own.findViewById(R.id.P5).getGlobalVisibleRect(bubble);
        own.findViewById(R.id.Eb).getGlobalVisibleRect(length);
        assertTrue("bubble " + bubble + ", length " + length, !length.isEmpty() && bubble.contains(length));
        assertTrue("its speaker shows", pictureShows(own, R.id.Fb));
        own.performClick();
        await(() -> com.solranor.im.helper.SoundPlayer.getInstance().isPlaying());
    }

    private static List<View> collectShown(int id) {
        List<View> views = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), id, views);
        return views;
    }

    @Test
    public void messagesSelectedTogetherAreForwardedToAFriend() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, "Sonin yu baina", 0, 1, ME);
        saraaAFriend();
        Screen screen = chatTab();
        await(() -> shown("Sonin yu baina"));
        screen.click("Sonin yu baina");
        await(() -> shown("Sain uu") && shown("Sonin yu baina"));
        // long press, multi-select: each message gets its box; both are chosen and forwarded
        longPress(screen, "Sain uu");
        screen.click(text(R.string.chat_multi_select));
        await(() -> !collectShown(R.id.Y5).isEmpty());
        switchOf("Sain uu").performClick();
        switchOf("Sonin yu baina").performClick();
        view(R.id.E0).performClick();
        screen.follow();
        assertTrue(screen.activity() instanceof ForwardActivity);
        await(() -> shown("Saraa"));
        screen.click("Saraa");
        screen.click(text(android.R.string.ok));
        await(() -> ChatEndpoints.inboxes.get(SARAA) != null && ChatEndpoints.inboxes.get(SARAA).size() == 2);
        assertEquals("Sain uu", ChatEndpoints.inboxes.get(SARAA).get(0).optString("mc"));
        assertEquals("Sonin yu baina", ChatEndpoints.inboxes.get(SARAA).get(1).optString("mc"));
        // the selection ended with the forward: the bar is gone
        assertTrue(view(R.id.chat_selection_bar) == null);
    }

    @Test
    public void messageSelectedInTheChatIsFavouritedAndListedInFavourites() throws Exception {
        Screen screen = batsChatWithTwoMessages();
        longPress(screen, "Bayartai");
        screen.click(text(R.string.chat_multi_select));
        await(() -> !collectShown(R.id.Y5).isEmpty());
        View row = withText(screen.activity().getWindow().getDecorView(), "Sain uu");
        while (find(row, R.id.Y5) == null) {
            row = (View) row.getParent();
        }
        find(row, R.id.Y5).performClick();
        view(R.id.n0).performClick();
        await(() -> ArticlesEndpoints.favouriteContents(ME).size() == 1);
        // the Me tab's favourites row lists it, from Bat
        screen.activity().finish();
        screen.follow().click(R.id.o6);
        screen.click(text(R.string.Zb));
        await(() -> shown("Bat") && shown("Sain uu"));
    }

    @Test
    public void officialAccountsMessageShowsAndOpensItsProfile() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.officials.put(900L, new JSONObject().put("officialID", 900).put("nickName", "Bainu News")
                .put("profile", "").put("introduction", "Daily news"));
        ChatEndpoints.sendAs(900, "Medee", 0, 0, 900);
        Screen screen = chatTab();
        await(() -> shown("Medee") && shown("Bainu News"));
        screen.click("Medee");
        assertEquals(0, ((ChatActivity) screen.activity()).getSessionType());
        await(() -> shown("Medee"));
        // the chat's right button opens the official account's profile
        screen.click(R.id.A0);
        assertTrue(screen.activity() instanceof OfficialInfoActivity);
        await(() -> shown("Daily news"));
    }

    @Test
    public void messageDeletedFromItsMenuLeavesTheChat() throws Exception {
        Screen screen = batsChatWithTwoMessages();
        View chat = screen.activity().getWindow().getDecorView();
        longPress(screen, "Bayartai");
        screen.click(text(R.string.V8));
        await(() -> withText(chat, "Bayartai") == null);
        assertNotNull(withText(chat, "Sain uu"));
        // the chat's last message is the one before it now
        assertEquals("Sain uu", Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
        assertEquals("Sain uu", Chat.getChat((short) 1, BAT).getLastMessage());
    }

    @Test
    public void messageCopiedFromItsMenuIsOnTheClipboard() throws Exception {
        Screen screen = batsChat();
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain uu") != null);
        longPress(screen, "Sain uu");
        screen.click(text(R.string.U8));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertEquals("Sain uu", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void messageFavouritedFromItsMenuIsKept() throws Exception {
        Screen screen = batsChat();
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain uu") != null);
        longPress(screen, "Sain uu");
        screen.click(text(R.string.Kb));
        await(() -> ArticlesEndpoints.favouriteContents(ME).size() == 1);
        assertTrue(ArticlesEndpoints.favouriteContents(ME).get(0), ArticlesEndpoints.favouriteContents(ME).get(0)
                .contains("Sain uu"));
    }

    /** Bat's link with a description (a shared moment's card), favourited from its menu, is kept in my favourites. */
    @Test
    public void linkWithADescriptionFavouritedFromItsMenuIsKept() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, new JSONObject().put("u", "https://moments.example/m/7").put("i", "")
                .put("t", "Naadam").put("d", "Three games").toString(), 5, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("[链接] Naadam"));
        screen.click("[链接] Naadam");
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Naadam") != null && find(chat, R.id.W4) != null);
        longPress(screen, find(chat, R.id.W4));
        screen.click(text(R.string.Kb));
        await(() -> ArticlesEndpoints.favouriteContents(ME).size() == 1);
        assertTrue(ArticlesEndpoints.favouriteContents(ME).get(0), ArticlesEndpoints.favouriteContents(ME).get(0)
                .contains("Naadam"));
    }

    /** A link card whose words run longer than a column: its title stays in the card, beside them. */
    @Test
    public void linkCardWithLongWordsKeepsItsTitleInTheCard() throws Exception {
        batWrote("Sain uu");
        StringBuilder words = new StringBuilder("Three games");
        for (int i = 0; i < 150; i++) words.append(" and a race");
        ChatEndpoints.sendAs(BAT, new JSONObject().put("u", "https://moments.example/m/7").put("i", "")
                .put("t", "Naadam").put("d", words.toString()).toString(), 5, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("[链接] Naadam"));
        screen.click("[链接] Naadam");
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Naadam") != null && find(chat, R.id.W4) != null);
        ViewGroup card = (ViewGroup) find(chat, R.id.W4);
        View title = withText(card, "Naadam");
        android.graphics.Rect bounds = new android.graphics.Rect(0, 0, title.getWidth(), title.getHeight());
        card.offsetDescendantRectToMyCoords(title, bounds);
        assertTrue(bounds.toShortString(), bounds.bottom <= card.getHeight() && bounds.right <= card.getWidth());
    }

    /** Bat's long message: its chat's row on the chat tab shows the message clear of the time at the row's foot. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void chatTabRowOfALongMessageKeepsItsTimeClear() throws Exception {
        StringBuilder words = new StringBuilder("Three games");
        for (int i = 0; i < 40; i++) words.append(" and a race");
        batWrote(words.toString());
        Screen screen = chatTab();
        await(() -> shown("Bat"));
        View row = Jobs.row(screen.activity().getWindow().getDecorView(), "Bat");
        android.graphics.Rect message = new android.graphics.Rect();
        android.graphics.Rect time = new android.graphics.Rect();
        find(row, R.id.i6).getGlobalVisibleRect(message);
        find(row, R.id.I1).getGlobalVisibleRect(time);
        assertFalse(message.toShortString() + " over " + time.toShortString(), android.graphics.Rect.intersects(message, time));
    }

    /** Bat's long message forwarded: the preview (text widths drawn natively) keeps whom it goes to in the dialog. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void forwardPreviewOfALongMessageKeepsItsRecipientInTheDialog() throws Exception {
        StringBuilder words = new StringBuilder("Three games");
        for (int i = 0; i < 150; i++) words.append(" and a race");
        batWrote(words.toString());
        Screen screen = chatTab();
        await(() -> shown("Bat"));
        screen.click("Bat");
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, words.toString()) != null);
        forwardedToBatKeepsHimInThePreview(screen, withText(chat, words.toString()));
    }

    /** A link whose page title runs long, forwarded: the preview (text widths drawn natively) keeps whom it goes to in the dialog. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void forwardPreviewOfALinkWithALongTitleKeepsItsRecipientInTheDialog() throws Exception {
        batWrote("Sain uu");
        StringBuilder title = new StringBuilder("Naadam");
        for (int i = 0; i < 150; i++) title.append(" and a race");
        ChatEndpoints.sendAs(BAT, new JSONObject().put("u", "https://moments.example/m/7").put("i", "")
                .put("t", title.toString()).put("d", "Three games").toString(), 5, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("[链接] " + title));
        screen.click("[链接] " + title);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> find(chat, R.id.W4) != null);
        forwardedToBatKeepsHimInThePreview(screen, find(chat, R.id.W4));
    }

    /** The bubble long-pressed and forwarded to Bat: his name's column (r2) lies whole in the preview dialog. */
    private static void forwardedToBatKeepsHimInThePreview(Screen screen, View bubble) throws Exception {
        longPress(screen, bubble);
        screen.click(text(R.string.W8));
        await(() -> shown("Bat"));
        screen.click("Bat");
        View dialog = Screen.roots().get(Screen.roots().size() - 1);
        View to = find(dialog, R.id.r2);
        int[] at = new int[2];
        to.getLocationInWindow(at);
        assertTrue(to.getWidth() + " at " + at[0] + " in " + dialog.getWidth(), to.getWidth() > 0 && at[0] + to.getWidth() <= dialog.getWidth());
    }

    /** That card forwarded back to Bat: my own card of it, in his chat, keeps its title in the card too. */
    @Test
    public void myLinkCardWithLongWordsKeepsItsTitleInTheCard() throws Exception {
        linkCardWithLongWordsKeepsItsTitleInTheCard();
        View chat = screen.activity().getWindow().getDecorView();
        longPress(screen, find(chat, R.id.W4));
        screen.click(text(R.string.W8));
        await(() -> shown("Bat"));
        screen.click("Bat");
        screen.click(text(android.R.string.ok));
        List<View> cards = new java.util.ArrayList<>();
        await(() -> { cards.clear(); collect(chat, R.id.W4, cards); return cards.size() == 2; });
        for (View shown : cards) {
            ViewGroup card = (ViewGroup) shown;
            View title = withText(card, "Naadam");
            android.graphics.Rect bounds = new android.graphics.Rect(0, 0, title.getWidth(), title.getHeight());
            card.offsetDescendantRectToMyCoords(title, bounds);
            assertTrue(bounds.toShortString(), bounds.bottom <= card.getHeight() && bounds.right <= card.getWidth());
        }
    }

    /**
     * Link cards as the sending app writes them (LinkParser drops a key it has no value for): a page shared without a
     * picture (its share menu, no picture on the page), and a link another app shared whose page could not be read
     * (no picture, no title). The chat tab's row names the last one's kind; Bat's chat shows each card's title and words.
     */
    @Test
    public void linkCardsWithoutAPictureOrTitleShowTheirWords() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, new com.solranor.im.parser.LinkParser("https://shop.example/fair", null, "Spring fair",
                "All week").toPayload().toString(), 5, 1, ME);
        ChatEndpoints.sendAs(BAT, new com.solranor.im.parser.LinkParser("https://news.example/a", null, null, "Read this")
                .toPayload().toString(), 5, 1, ME);
        Screen screen = chatTab();
        await(() -> Screen.texts().stream().anyMatch(t -> t.trim().equals(text(R.string.j9))));
        screen.click("Bat");
        await(() -> collectShown(R.id.W4).size() == 2);
        View chat = screen.activity().getWindow().getDecorView();
        assertNotNull(Screen.texts().toString(), withText(chat, "Spring fair"));
        assertNotNull(withText(chat, "All week"));
        assertNotNull(withText(chat, "Read this"));
    }

    /** A link without words, shown in a card that showed a link with words before (the list scrolled back and forth), shows none. */
    @Test
    public void linkCardWithoutWordsShowsNoneOfAnEarlierCards() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.sendAs(BAT, new com.solranor.im.parser.LinkParser("https://shop.example/fair", null, "Spring fair",
                "All week").toPayload().toString(), 5, 1, ME);
        for (int i = 0; i < 12; i++) ChatEndpoints.sendAs(BAT, "Msg" + i, 0, 1, ME);
        ChatEndpoints.sendAs(BAT, new com.solranor.im.parser.LinkParser("https://news.example/a", null, "Read this", null)
                .toPayload().toString(), 5, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bat") && Screen.texts().stream().anyMatch(t -> t.contains("Read this")));
        screen.click("Bat");
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Read this") != null);
        androidx.recyclerview.widget.RecyclerView list = find(chat, androidx.recyclerview.widget.RecyclerView.class);
        // back to the first message and on to the last, as a finger does, row by row
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(withText(chat, "All week"));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View card = withText(chat, "Read this");
        while (card.getId() != R.id.W4) card = (View) card.getParent();
        assertEquals(null, withText(card, "All week"));
    }

    @Test
    public void plusPanelClearsTheChatsHistory() throws Exception {
        Screen screen = batsChat();
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Sain uu") != null);
        // the "plus" panel's clear history, touched by a finger, confirmed
        screen.click(R.id.c3);
        await(() -> shown(text(R.string.Bb)));
        View panel = Screen.roots().get(Screen.roots().size() - 1);
        // its four columns share the panel's width
        assertEquals(panel.getWidth(), find(panel, R.id.d5).getWidth());
        View item = withText(panel, text(R.string.Bb));
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        screen.press(item);
        screen.click(text(R.string.X2));
        await(() -> withText(chat, "Sain uu") == null);
        assertTrue(Message.getMostLatestMessage((short) 1, BAT) == null);
        assertEquals("", Chat.getChat((short) 1, BAT).getLastMessage());
    }

    @Test
    public void chatSettingsReportTheAccount() throws Exception {
        Screen screen = chatSettings();
        screen.click(text(R.string.Sd));
        await(() -> shown("诈骗"));
        screen.click("诈骗");
        // the form's send button
        List<View> buttons = new java.util.ArrayList<>();
        for (View root : Screen.roots()) {
            collect(root, R.id.A0, buttons);
        }
        buttons.get(buttons.size() - 1).performClick();
        screen.follow();
        await(() -> stubserver.MomentsEndpoints.reportsSent().size() == 1);
        JSONObject report = stubserver.MomentsEndpoints.reportsSent().get(0);
        assertTrue(report.toString(), report.getString("reason").equals("诈骗")
                && report.getLong("value") == BAT && report.getLong("from") == ME);
    }

    /** The report form of a reason written to its limit (1000 characters): the picture grid's add cell stays on the screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void chatSettingsReportOfALongReasonKeepsItsPictureGridOnTheScreen() throws Exception {
        Screen screen = chatSettings();
        screen.click(text(R.string.Sd));
        await(() -> shown("诈骗"));
        screen.click("诈骗");
        StringBuilder reason = new StringBuilder();
        while (reason.length() < 1000) reason.append("He sells horses he does not have. ");
        ((com.solranor.verticalwidget.VerticalTextAppearanceEditText) view(R.id.report_content)).setText(reason.substring(0, 1000));
        Jobs.idle();
        View grid = view(R.id.attach_grid);
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        assertTrue(at[0] + "+" + grid.getWidth() + " in " + grid.getRootView().getWidth(), grid.getWidth() > 0 && at[0] + grid.getWidth() <= grid.getRootView().getWidth());
    }

    @Test
    public void messageSelectedInTheChatIsDeleted() throws Exception {
        Screen screen = batsChatWithTwoMessages();
        View chat = screen.activity().getWindow().getDecorView();
        longPress(screen, "Sain uu");
        screen.click(text(R.string.chat_multi_select));
        await(() -> !collectShown(R.id.Y5).isEmpty());
        // the bar stands over the whole input row: a finger where the plus button was opens no plus panel
        screen.press(view(R.id.c3));
        assertFalse(shown(text(R.string.Bb)));
        switchOf("Bayartai").performClick();
        view(R.id.f0).performClick();
        screen.follow();
        await(() -> withText(chat, "Bayartai") == null);
        assertNotNull(withText(chat, "Sain uu"));
        assertEquals("Sain uu", Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
        // the chat's last message (its row on the chat tab) is the one before it now
        assertEquals("Sain uu", Chat.getChat((short) 1, BAT).getLastMessage());
        // the selection ended with the delete: the bar is gone
        assertTrue(view(R.id.chat_selection_bar) == null);
    }

    @Test
    public void textTypedOnTheInputBarsKeyboardIsSentByItsEnterKey() throws Exception {
        Screen screen = batsChat();
        // the input bar's keyboard button opens the input on the app's own keyboard
        screen.click(R.id.T2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        VerticalTextAppearanceEditText input = find(screen.activity().getWindow().getDecorView(),
                VerticalTextAppearanceEditText.class);
        input.setText("Tsai uu");
        com.solranor.ime.keyboard.KeyboardView keyboard = null;
        for (View root : Screen.roots()) {
            keyboard = keyboard != null ? keyboard : find(root, com.solranor.ime.keyboard.KeyboardView.class);
        }
        assertNotNull("no keyboard: " + Screen.texts(), keyboard);
        for (com.solranor.ime.keyboard.Key key : keyboard.getKeys()) {
            if (key.getCode() == com.solranor.ime.keyboard.KeyCodes.CODE_ENTER) {
                long now = SystemClock.uptimeMillis();
                float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
                keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        screen.follow();
        await(() -> lastInInbox(BAT) != null && "Tsai uu".equals(lastInInbox(BAT).optString("mc")));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Tsai uu") != null);
    }

    /**
     * In the dark theme (the phone's, which the app follows at first), a key held on the chat's keyboard opens its
     * popup keys on their dark panel, the one under the finger marked: no bubble of the held key covers them.
     */
    @Test
    @Config(qualifiers = "+night")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aKeyHeldOnTheDarkKeyboardShowsItsPopupKeys() throws Exception {
        Screen screen = batsChat();
        screen.click(R.id.T2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        com.solranor.ime.keyboard.KeyboardView keyboard = null;
        for (View root : Screen.roots()) {
            keyboard = keyboard != null ? keyboard : find(root, com.solranor.ime.keyboard.KeyboardView.class);
        }
        com.solranor.ime.keyboard.Key held = null;
        for (com.solranor.ime.keyboard.Key key : keyboard.getKeys()) {
            held = held == null && key.getPopups().length > 0 ? key : held;
        }
        long now = SystemClock.uptimeMillis();
        keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, held.getX() + held.getWidth() / 2f,
                held.getY() + held.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(keyboard.isMoreKeyShowing());
        View panel = find(keyboard.getRootView(), com.solranor.ime.keyboard.MoreKeyView.class);
        Bitmap drawn = Bitmap.createBitmap(panel.getRootView().getWidth(), panel.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        panel.getRootView().draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // the marked popup key's cell, beside its letter: the dark theme's highlight
        assertEquals(Integer.toHexString(0xFF3B82F6), Integer.toHexString(drawn.getPixel(at[0] + 6, at[1] + held.getHeight() / 2)));
    }

    /** Bat's chat, its input tapped: the keyboard shown in its window. */
    private com.solranor.ime.keyboard.KeyboardView chatKeyboard() throws Exception {
        batsChat().click(R.id.T2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        com.solranor.ime.keyboard.KeyboardView keyboard = null;
        for (View root : Screen.roots()) {
            keyboard = keyboard != null ? keyboard : find(root, com.solranor.ime.keyboard.KeyboardView.class);
        }
        return keyboard;
    }

    /** The keyboard's window drawn, that key pressed (or tapped) by a finger on its centre. */
    private static Bitmap pressed(com.solranor.ime.keyboard.KeyboardView keyboard, com.solranor.ime.keyboard.Key key, boolean lifted) {
        long now = SystemClock.uptimeMillis();
        for (int action : lifted ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP} : new int[]{MotionEvent.ACTION_DOWN}) {
            keyboard.onTouchEvent(MotionEvent.obtain(now, now, action, key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = keyboard.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    /** Whether the dark strokes in that part of the keyboard (its own coordinates) spread wider than high. */
    private static boolean inkWiderThanHigh(Bitmap drawn, View keyboard, int left, int top, int width, int height) {
        int[] at = new int[2];
        keyboard.getLocationInWindow(at);
        android.graphics.Rect ink = null;
        for (int x = left; x < left + width; x++) {
            for (int y = top; y < top + height; y++) {
                if (Color.red(drawn.getPixel(at[0] + x, at[1] + y)) < 0x80) {
                    ink = ink == null ? new android.graphics.Rect(x, y, x, y) : ink;
                    ink.union(x, y);
                }
            }
        }
        assertNotNull(ink);
        return ink.width() > ink.height();
    }

    /**
     * A Mongolian letter pressed on the chat's keyboard shows in the bubble above its key standing as the key shows
     * it (down the column, as it is typed), not lying on its side.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPressedMongolianKeysBubbleShowsItsLetterAsTheKeyDoes() throws Exception {
        com.solranor.ime.keyboard.KeyboardView keyboard = chatKeyboard();
        com.solranor.ime.keyboard.Key m = null;
        for (com.solranor.ime.keyboard.Key key : keyboard.getKeys()) {
            m = key.getCode() == 0x182E ? key : m;
        }
        Bitmap drawn = pressed(keyboard, m, false);
        // the letter's strokes on the key, and in the bubble over the key above it
        assertEquals(inkWiderThanHigh(drawn, keyboard, m.getX(), m.getY(), m.getWidth(), m.getHeight()),
                inkWiderThanHigh(drawn, keyboard, m.getX(), m.getY() - m.getHeight(), m.getWidth(), m.getHeight()));
    }

    /** Shift tapped on the chat's keyboard (its Mongolian letters), the shift key shows it on in the highlight's blue. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shiftTappedOnTheChatsKeyboardShowsOnTheShiftKey() throws Exception {
        com.solranor.ime.keyboard.KeyboardView keyboard = chatKeyboard();
        com.solranor.ime.keyboard.Key shift = null;
        for (com.solranor.ime.keyboard.Key key : keyboard.getKeys()) {
            shift = key.getCode() == com.solranor.ime.keyboard.KeyCodes.CODE_SHIFT ? key : shift;
        }
        Bitmap drawn = pressed(keyboard, shift, true);
        assertTrue(keyboard.isShiftActive());
        int[] at = new int[2];
        keyboard.getLocationInWindow(at);
        int blue = 0;
        for (int x = shift.getX(); x < shift.getX() + shift.getWidth(); x++) {
            for (int y = shift.getY(); y < shift.getY() + shift.getHeight(); y++) {
                blue += drawn.getPixel(at[0] + x, at[1] + y) == 0xFF2F7CF6 ? 1 : 0;
            }
        }
        assertTrue(blue > 100);
    }

    @Test
    public void chatSettingsHeaderOpensTheProfile() throws Exception {
        Screen screen = chatSettings();
        // the header row (Bat's picture and name) above the switches
        View name = find(Screen.roots().get(Screen.roots().size() - 1), R.id.T8);
        assertNotNull(Screen.texts().toString(), name);
        View header = name;
        while (!(header.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            header = (View) header.getParent();
        }
        header.performClick();
        screen.follow();
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof
                com.solranor.im.activities.AccountDetailActivity);
        await(() -> shown("Bat"));
    }

    @Test
    public void stickerOfAFriendIsAddedToMyStickersFromItsMenu() throws Exception {
        Screen screen = batsStickerHeld(System.getProperty(StubServer.SETTING) + "/sticker/smile", 1000);
        screen.click(text(R.string.Lb));
        await(() -> ChatEndpoints.customStickers.get(ME) != null && ChatEndpoints.customStickers.get(ME).size() == 1);
        await(() -> StickerStore.getStickers("custom") != null && StickerStore.getStickers("custom").size() == 1);
    }

    /** Bat's sticker over 5 MB, held, its menu's "add to stickers": the chat says 5M is the limit and asks the server nothing. */
    @Test
    public void stickerOfAFriendOverFiveMegabytesIsNotAddedToMyStickers() throws Exception {
        Screen screen = batsStickerHeld(Jobs.storedPicture("smile.png", Color.YELLOW), 6 * 1024 * 1024);
        screen.click(text(R.string.Lb));
        Jobs.idle();
        assertTrue(Screen.texts().toString(), shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> toast.getView().findViewById(R.id.U9) != null && text(R.string.U6, "5M").equals(String.valueOf(
                        ((com.solranor.widgets.VerticalTextView) toast.getView().findViewById(R.id.U9)).getText()))));
        assertTrue(ChatEndpoints.customStickers.get(ME) == null || ChatEndpoints.customStickers.get(ME).isEmpty());
    }

    /** Bat's sticker (its picture's address and length), sent between his two words, held in his chat until its menu shows. */
    private Screen batsStickerHeld(String url, int length) throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.addCustomSticker(BAT, "smile", url);
        ChatEndpoints.stickers.get("smile").put("length", length);
        ChatEndpoints.sendAs(BAT, "smile", 9, 1, ME);
        ChatEndpoints.sendAs(BAT, "Sonin yu baina", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Sonin yu baina"));
        screen.click("Sonin yu baina");
        // the sticker's bubble (its image view) between the two texts
        await(() -> shown("Sain uu") && shown("Sonin yu baina") && !collectShown(R.id.Q5).isEmpty());
        longPress(screen, collectShown(R.id.Q5).get(0));
        return screen;
    }

    /** Bat's sticker, sent after his greeting, tapped in his chat: its preview (StickerPreviewFragment) opens its menu. */
    private Screen batsStickerPreviewsMenu() throws Exception {
        ChatEndpoints.addCustomSticker(BAT, "smile", System.getProperty(StubServer.SETTING) + "/sticker/smile");
        ChatEndpoints.sendAs(BAT, "smile", 9, 1, ME);
        ChatEndpoints.sendAs(BAT, "Sonin yu baina", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Sonin yu baina"));
        screen.click("Sonin yu baina");
        await(() -> !collectShown(R.id.Q5).isEmpty());
        screen.click(collectShown(R.id.Q5).get(0));
        // the preview's menu (its right button): add, then forward
        await(() -> view(R.id.A0) != null && view(R.id.A0).isShown()
                && ((androidx.fragment.app.FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments()
                .stream().anyMatch(f -> f instanceof com.solranor.im.mvp.chat.StickerPreviewFragment));
        screen.click(view(R.id.A0));
        return screen;
    }

    /** A friend's sticker tapped opens its preview (StickerPreviewFragment); the preview's menu adds it to my stickers. */
    @Test
    public void stickerOfAFriendTappedIsPreviewedAndAddedFromThePreviewsMenu() throws Exception {
        batWrote("Sain uu");
        Screen screen = batsStickerPreviewsMenu();
        await(() -> shown(text(R.string.Lb)) && shown(text(R.string.W8)));
        screen.click(text(R.string.Lb));
        await(() -> ChatEndpoints.customStickers.get(ME) != null && ChatEndpoints.customStickers.get(ME).size() == 1);
    }

    /** A friend's sticker tapped, its preview's menu's forward: the sticker reaches the friend picked. */
    @Test
    public void stickerOfAFriendPreviewedIsForwardedFromThePreviewsMenu() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        Screen screen = batsStickerPreviewsMenu();
        await(() -> shown(text(R.string.W8)));
        screen.click(text(R.string.W8));
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof ForwardActivity);
        await(() -> shown("Saraa"));
        screen.click("Saraa");
        screen.click(text(android.R.string.ok));
        await(() -> lastInInbox(SARAA) != null && lastInInbox(SARAA).optInt("mt") == 9);
        assertEquals("smile", new JSONObject(lastInInbox(SARAA).getString("mc")).getString("key"));
    }

    @Test
    public void voteComposedFromTheGroupChatsPlusPanelReachesTheMembers() throws Exception {
        Screen screen = hikingGroupChat();
        // the group's "plus" panel offers a vote
        screen.click(R.id.c3);
        await(() -> shown(text(R.string.Eb)));
        screen.click(text(R.string.Eb));
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.ComposeVoteActivity);
        MomentComposeFragment composer = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentComposeFragment) composer = (MomentComposeFragment) f;
        }
        composer.onClick(screen.activity().findViewById(R.id.Ib));
        screen.follow();
        write(screen, "Weekend trip?");
        ViewGroup options = screen.activity().findViewById(R.id.Nb);
        options.getChildAt(0).performClick();
        screen.follow();
        write(screen, "Lake");
        options.getChildAt(1).performClick();
        screen.follow();
        write(screen, "Hills");
        screen.activity().findViewById(R.id.A0).performClick();
        screen.follow();
        await(() -> ArticlesEndpoints.voteIds().size() == 1);
        // the vote's link goes to the group as a message
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optLong("sv") == 500
                && lastInInbox(BAT).optString("mc").contains("Weekend trip?"));
    }

    /** A vote sent to the group, its screen left at once (before it closes itself 1.5 s later): the link still reaches the members. */
    @Test
    public void voteComposedForTheGroupAndLeftAtOnceStillReachesTheMembers() throws Exception {
        Screen screen = hikingGroupChat();
        screen.click(R.id.c3);
        await(() -> shown(text(R.string.Eb)));
        screen.click(text(R.string.Eb));
        Activity composer = screen.activity();
        assertTrue(String.valueOf(composer), composer instanceof com.solranor.im.activities.ComposeVoteActivity);
        MomentComposeFragment fragment = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) composer)
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentComposeFragment) fragment = (MomentComposeFragment) f;
        }
        fragment.onClick(composer.findViewById(R.id.Ib));
        screen.follow();
        write(screen, "Weekend trip?");
        ViewGroup options = composer.findViewById(R.id.Nb);
        options.getChildAt(0).performClick();
        screen.follow();
        write(screen, "Lake");
        options.getChildAt(1).performClick();
        screen.follow();
        write(screen, "Hills");
        composer.findViewById(R.id.A0).performClick();
        // the clock stands while the vote is made and its link handed on (the success toast), then back is pressed
        for (int i = 0; i < 1500 && !Jobs.successToastShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(Jobs.successToastShown());
        composer.onBackPressed();
        screen.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> lastInInbox(BAT) != null && lastInInbox(BAT).optString("mc").contains("Weekend trip?"));
    }

    /** The vertical text editor on top answers with the text written (and the id it was opened with). */
    private static void write(Screen screen, String text) {
        Activity editor = screen.activity();
        assertTrue(String.valueOf(editor), editor instanceof com.solranor.im.activities.VerticalInputActivity);
        Intent answer = new Intent().putExtra("text", text);
        if (editor.getIntent().getIntExtra("id", 0) != 0) answer.putExtra("id", editor.getIntent().getIntExtra("id", 0));
        editor.setResult(Activity.RESULT_OK, answer);
        editor.finish();
        screen.follow();
    }

    /** Opens the chat with BAT and its sticker panel, once the start-up has synced the custom sticker. */
    private Screen stickerPanel(String... more) throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.addCustomSticker(ME, "smile", System.getProperty(StubServer.SETTING) + "/sticker/smile");
        for (String key : more) {
            ChatEndpoints.addCustomSticker(ME, key, System.getProperty(StubServer.SETTING) + "/sticker/" + key);
        }
        Screen screen = chatTab();
        await(() -> StickerStore.getStickers("custom") != null && StickerStore.getStickers("custom").size() == 1 + more.length);
        await(() -> shown("Sain uu"));
        screen.click("Sain uu");
        screen.click(R.id.P2);
        await(() -> stickerCell(grid()) != null);
        return screen;
    }

    /** The top-most shown sticker grid (the panel's, or the manager's below its loading dialog). */
    private static View grid() {
        List<View> grids = new java.util.ArrayList<>();
        for (View root : Screen.roots()) {
            collect(root, R.id.D8, grids);
        }
        return grids.isEmpty() ? null : grids.get(grids.size() - 1);
    }

    private static boolean previewShown() {
        for (View root : Screen.roots()) {
            if (root instanceof BorderImageView || find(root, BorderImageView.class) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void stickerHeldInThePanelIsPreviewedUntilReleased() throws Exception {
        stickerPanel();
        View grid = grid();
        View cell = stickerCell(grid);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(previewShown());
        grid.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!previewShown());
        // held, not tapped: nothing was sent
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Sain uu", Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
        assertTrue(lastInInbox(BAT) == null);
    }

    @Test
    public void customStickerManagerDeletesASticker() throws Exception {
        Screen screen = stickerPanel();
        // the manager (with the sticker and the add tile) in edit mode: the first sticker chosen, deleted
        managerInEditMode(screen, 2);
        screen.press(managerGrid().getChildAt(0));
        screen.click(R.id.k4);
        await(() -> ChatEndpoints.customStickers.get(ME).isEmpty());
        // the manager shows only the add tile
        await(() -> managerGrid().getChildCount() == 1);
        // the device's store, which the sticker panel shows, has it no more
        assertTrue(StickerStore.getStickers("custom").isEmpty());
    }

    /**
     * The custom group's first cell, "plus", opens the manager (its grid showing the stickers and the add tile, cells
     * in all); its right button, over the chat's, turns on edit mode.
     */
    private void managerInEditMode(Screen screen, int cells) throws Exception {
        ((androidx.recyclerview.widget.RecyclerView) grid()).getChildAt(0).performClick();
        screen.follow();
        await(() -> managerGrid() != null && managerGrid().getChildCount() == cells);
        List<View> buttons = new java.util.ArrayList<>();
        collect(Screen.roots().get(Screen.roots().size() - 1), R.id.A0, buttons);
        buttons.get(buttons.size() - 1).performClick();
        screen.follow();
    }

    /** The manager's pin: my second sticker, chosen in edit mode, moves to the front, on the server and on the device. */
    @Test
    public void customStickerManagerPinsAStickerToTheFront() throws Exception {
        Screen screen = stickerPanel("wink");
        managerInEditMode(screen, 3);
        screen.press(managerGrid().getChildAt(1));
        screen.click(R.id.A4);
        await(() -> "wink".equals(ChatEndpoints.customStickers.get(ME).get(0)));
        // the device's store, whose order the sticker panel shows, has it first too
        await(() -> "wink".equals(StickerStore.getStickers("custom").get(0).getKey()));
    }

    /** The manager's grid, once it shows. */
    private static androidx.recyclerview.widget.RecyclerView managerGrid() {
        return (androidx.recyclerview.widget.RecyclerView) grid();
    }

    /**
     * A chat opened with eleven or more unread messages shows their count on a badge; tapped, the badge goes and the
     * list is taken back to the first unread message, with the unread marker put before it. The writer is an account
     * no other test chats with (a chat screen an earlier test left open clears its own count as messages come in).
     */
    @Test
    public void badgeOfAChatOpenedWithManyUnreadMessagesTakesTheListToTheFirstUnread() throws Exception {
        long sarnai = 378;
        signIn(ME, "Me", "strangeMessage");
        account(sarnai, "Sarnai", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(sarnai);
        StubServer.State.of(StubServer.state().friends, sarnai).add(ME);
        ChatEndpoints.sendAs(sarnai, "Sain uu", 0, 1, ME);
        for (int i = 1; i <= 11; i++) {
            ChatEndpoints.sendAs(sarnai, "Msg" + i, 0, 1, ME);
        }
        Screen screen = chatTab();
        // the loader counts them in batches: the row shows all twelve unread before the chat is opened
        await(() -> shown("Msg11") && unreadOfTheFirstRow() == 12);
        await(() -> screen.click("Msg11").activity() instanceof ChatActivity);
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Msg11") != null);
        Jobs.idle();
        View badge = find(chat, R.id.cd);
        assertTrue(Screen.texts().toString(), badge.isShown() && withText(chat, text(R.string.S3, 12)) == badge);
        // it lies over the first messages' rows: its words stand on a panel of their own, not on the messages' words
        assertEquals(Color.WHITE, Jobs.backgroundColour(badge));
        assertTrue("the list opens at the newest", withText(chat, "Sain uu") == null);
        screen.click(badge);
        Jobs.idle();
        assertFalse(badge.isShown());
        assertNotNull("the first unread is shown: " + Screen.texts(), withText(chat, "Sain uu"));
        List<com.solranor.im.parser.MessageParser> rows = ((com.solranor.im.adapters.MessageAdapter)
                find(chat, androidx.recyclerview.widget.RecyclerView.class).getAdapter()).getMessages();
        int first = rows.indexOf(rows.stream().filter(m -> "Sain uu".equals(m.getMessageContent())).findFirst().get());
        assertEquals("the unread marker before it", -3L, rows.get(first - 1).getSenderId());
    }

    /** A message opened as large text and held there offers its copy, which puts the whole text on the clipboard. */
    @Test
    public void largeTextHeldIsCopiedFromItsMenu() throws Exception {
        Screen screen = batsChat();
        await(() -> shown("Sain uu"));
        View bubble = withText(Screen.roots().get(Screen.roots().size() - 1), "Sain uu");
        long now = SystemClock.uptimeMillis();
        for (long at : new long[]{now, now + 100}) {
            bubble.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
            bubble.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        screen.follow();
        assertTrue(screen.activity() instanceof LargeTextActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Sain uu") != null);
        longPress(screen, "Sain uu");
        screen.click(text(R.string.U8));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertNotNull(Screen.texts().toString(), clipboard.getPrimaryClip());
        assertEquals("Sain uu", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    /** The sticker panel swiped on from the custom group's page moves the tab strip's mark to the next group's tab. */
    @Test
    public void stickerPanelSwipedToTheNextGroupMarksItsTab() throws Exception {
        ChatEndpoints.addGroupSticker(ME, "animals", "cat", System.getProperty(StubServer.SETTING) + "/sticker/cat");
        stickerPanel();
        List<View> strips = new java.util.ArrayList<>();
        for (View root : Screen.roots()) {
            collect(root, R.id.x8, strips);
        }
        ViewGroup tabs = (ViewGroup) strips.get(strips.size() - 1);
        assertEquals(2, tabs.getChildCount());
        // a finger drawn from right to left over the grid flings it on a page
        View grid = grid();
        long now = SystemClock.uptimeMillis();
        float x = grid.getWidth() - 10, y = grid.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int marked = grid.getResources().getColor(R.color.O);
        assertEquals(marked, ((android.graphics.drawable.ColorDrawable) tabs.getChildAt(1).getBackground()).getColor());
        assertTrue(((android.graphics.drawable.ColorDrawable) tabs.getChildAt(0).getBackground()).getColor() != marked);
    }

    /** A chat pinned in its settings heads the chat tab; unpinned there again it falls back to its place by time. */
    @Test
    public void chatUnpinnedInItsSettingsFallsBackBelowTheLaterChat() throws Exception {
        batWrote("Sain uu");
        saraaAFriend();
        Thread.sleep(1100);
        ChatEndpoints.sendAs(SARAA, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Sain uu") && shown("Bayartai"));
        await(() -> com.solranor.im.adapters.ChatListAdapter.getInstance().getItem(0) != null
                && com.solranor.im.adapters.ChatListAdapter.getInstance().getItem(0).getSessionId() == SARAA);
        screen.click("Sain uu");
        screen.click(R.id.A0);
        await(() -> shown(text(R.string.Rd)));
        switchOf(text(R.string.Rd)).performClick();
        screen.follow();
        await(() -> com.solranor.im.adapters.ChatListAdapter.getInstance().getItem(0).getSessionId() == BAT);
        assertTrue(Chat.getChat((short) 1, BAT).getTop() > 0);
        switchOf(text(R.string.Rd)).performClick();
        screen.follow();
        await(() -> com.solranor.im.adapters.ChatListAdapter.getInstance().getItem(0).getSessionId() == SARAA);
        assertEquals(0, Chat.getChat((short) 1, BAT).getTop());
    }

    /** Bat recalls his earlier message after writing another: the chat tab's row still shows the later one. */
    @Test
    public void earlierMessageRecalledLeavesTheLaterOneOnTheChatTab() throws Exception {
        signIn(ME, "Me", "strangeMessage");
        account(BAT, "Bat", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(BAT);
        StubServer.State.of(StubServer.state().friends, BAT).add(ME);
        long first = ChatEndpoints.sendAs(BAT, "Sain uu", 0, 1, ME);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 1, ME);
        Screen screen = chatTab();
        await(() -> shown("Bayartai"));
        Jobs.post("/chat/message/recall", "AID=" + BAT + "&AT=token" + BAT + "&messageId=" + first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> {
            Message recalled = com.solranor.im.db.Database.table(Message.class).findFirst("serverMessageID=?", "" + first);
            return recalled != null && recalled.getMessageType() == 12;
        });
        Jobs.idle();
        assertTrue(Screen.texts().toString(), shown("Bayartai"));
        assertEquals("Bayartai", Chat.getChat((short) 1, BAT).getLastMessage());
    }

    /**
     * Bat's later message in the group chat deleted from its menu: the group's row on the chat tab shows the one
     * before it as a member's message of that group does, with its sender's name.
     */
    @Test
    public void groupMessageDeletedFromItsMenuLeavesTheEarlierOneWithItsSendersNameOnTheChatTab() throws Exception {
        batWrote("Sain uu");
        hikingGroup(BAT);
        ChatEndpoints.sendAs(BAT, "Margaash", 0, 2, 500);
        ChatEndpoints.sendAs(BAT, "Bayartai", 0, 2, 500);
        Screen screen = chatTab();
        await(() -> shown("Bat : Bayartai"));
        screen.click("Hiking");
        View chat = screen.activity().getWindow().getDecorView();
        await(() -> withText(chat, "Bayartai") != null && withText(chat, "Margaash") != null);
        longPress(screen, "Bayartai");
        screen.click(text(R.string.V8));
        await(() -> withText(chat, "Bayartai") == null);
        assertEquals("Bat : Margaash", Chat.getChat((short) 2, 500).getLastMessage());
        // back on the chat tab, the group's row
        screen.activity().onBackPressed();
        await(() -> shown("Bat : Margaash"));
    }

    /** The start's sticker sync renews a group changed since the device stored it and drops one the server no longer lists. */
    @Test
    public void stickerSyncAtStartRenewsAChangedGroupAndDropsARemovedOne() throws Exception {
        batWrote("Sain uu");
        // an earlier sync stored my custom group empty, and a group "animals" removed since
        new com.solranor.im.mvp.bean.StickerGroup("custom", "custom", "", null, null, "old", "[]").replace();
        new com.solranor.im.mvp.bean.StickerGroup("animals", "animals", "", null, null, "old", "[]").replace();
        StickerStore.saveStickerGroups(new com.solranor.im.mvp.bean.GroupChecksum("custom", "old"),
                new com.solranor.im.mvp.bean.GroupChecksum("animals", "old"));
        ChatEndpoints.addCustomSticker(ME, "smile", System.getProperty(StubServer.SETTING) + "/sticker/smile");
        Screen screen = chatTab();
        await(() -> StickerStore.getStickers("custom") != null && StickerStore.getStickers("custom").size() == 1);
        assertTrue("animals dropped", StickerStore.getStickers("animals") == null);
        // the panel shows the renewed group's sticker
        await(() -> shown("Sain uu"));
        screen.click("Sain uu");
        screen.click(R.id.P2);
        await(() -> stickerCell(grid()) != null);
    }

    /** A friend's sticker that is among mine already, previewed, offers only its forward, no add. */
    @Test
    public void stickerAlreadyMinePreviewedOffersNoAdd() throws Exception {
        batWrote("Sain uu");
        ChatEndpoints.addCustomSticker(ME, "smile", System.getProperty(StubServer.SETTING) + "/sticker/smile");
        batsStickerPreviewsMenu();
        await(() -> shown(text(R.string.W8)));
        assertFalse(shown(text(R.string.Lb)));
    }
}
