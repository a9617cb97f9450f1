package com.solranor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.solranor.im.ZugaIM;
import com.solranor.im.events.NetworkChangedEvent;
import com.solranor.im.helper.NetworkStatus;
import com.solranor.push.getui.GetuiMessageIntentService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import stubserver.PushEndpoints;
import stubserver.StubServer;

/**
 * The push channels as the start-up task registers them (ZugaIM.initPushIfNeeded): the client id the Getui
 * service is handed becomes the device's token on the server, and a pushed message becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private GetuiMessageIntentService getui;
    /** The subscriber sits in its own class: JUnit reads the test class's annotations outside Robolectric's sandbox. */
    public static class Subscriber {
        NetworkChangedEvent networkChange;

        @Subscribe
        public void onNetworkChanged(NetworkChangedEvent event) {
            networkChange = event;
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void start() throws Exception {
        StubServer.start();
        ZugaIM.getInstance().initPushIfNeeded();
        getui = Robolectric.setupService(GetuiMessageIntentService.class);
    }

    @After
    public void stop() {
        StubServer.stop();
        EventBus.getDefault().unregister(subscriber);
    }

    private static void signIn(long id) throws Exception {
        StubServer.state().accounts.put(id, new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id))
                .put("basic", new JSONObject().put("nickName", "n" + id)));
        StubServer.state().deviceAccount = id;
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    @Test
    public void clientIdBecomesTheDeviceTokenOnTheServer() throws Exception {
        signIn(21);
        getui.onReceiveClientId(getui, "cid-21");

        JSONObject token = await(() -> PushEndpoints.tokenOf(21));
        assertEquals("getui", token.getString("service"));
        assertEquals("cid-21", token.getString("token"));
    }

    /** The app's process as the system sees it when no screen of it is showing. */
    private void inTheBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                getui.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) getui.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushedMessageInTheBackgroundPutsUpItsNotification() throws Exception {
        inTheBackground();
        // a one-to-one message (st 1) from a sender the app has not stored
        String payload = new JSONObject().put("title", "Saraa").put("content", "hello").put("alert", true)
                .put("type", "chat").put("st", 1).put("sv", 1005).toString();
        getui.onReceiveMessageData(getui, new GTTransmitMessage("p1", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) getui.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Saraa", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("hello", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void silentMessageShowsNothingAndMessageWithoutPayloadIsDropped() throws Exception {
        inTheBackground();
        String payload = new JSONObject().put("title", "t").put("content", "c").put("alert", false)
                .put("type", "chat").toString();
        getui.onReceiveMessageData(getui, new GTTransmitMessage("p2", payload.getBytes(StandardCharsets.UTF_8)));
        getui.onReceiveMessageData(getui, new GTTransmitMessage(null, new byte[0]));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) getui.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void lostNetworkReachesTheScreensThroughTheAppsReceiver() {
        EventBus.getDefault().register(subscriber);
        ConnectivityManager connectivity = (ConnectivityManager) getui.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        getui.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NetworkStatus.TYPE_NONE, subscriber.networkChange.getState());
    }

    @Test
    public void tappedNotificationRestartsThroughTheSplashWhenTheAppIsNotRunning() {
        Intent tap = new Intent(getui, BainuPushActivity.class).putExtra("payload", "{\"type\":\"chat\"}");
        BainuPushActivity opened = Robolectric.buildActivity(BainuPushActivity.class, tap).setup().get();

        assertTrue(opened.isFinishing());
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(com.solranor.im.activities.SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(com.solranor.im.activities.SplashActivity.FROM_PUSH_ACTIVITY, false));
    }
}
