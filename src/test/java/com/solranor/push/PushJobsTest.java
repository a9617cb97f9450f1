package com.solranor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.message.GTTransmitMessage;
import com.solranor.im.ZugaIM;
import com.solranor.im.events.NetworkChangedEvent;
import com.solranor.im.helper.NetworkStatus;
import com.solranor.push.getui.GetuiMessageIntentService;
import com.solranor.push.xiaomi.XiaomiReceiver;
import com.vivo.push.PushClient;
import com.vivo.push.listener.IPushActionListener;
import com.vivo.push.listener.IPushQueryActionListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import stubserver.PushEndpoints;
import stubserver.StubServer;

/**
 * The push channels as the start-up task registers them (ZugaIM.initPushIfNeeded): the client id the Getui
 * service is handed becomes the device's token on the server, and a pushed message becomes a notification, whose
 * tap opens the app from its start. On a phone whose maker runs a push service (the shadows below play it), that
 * service's token becomes the device's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.heytap.msp.push", "com.vivo.push", "com.hihonor.push.sdk", "com.huawei.hms.aaid",
        "com.xiaomi.mipush.sdk"}, shadows = {PushJobsTest.Heytap.class, PushJobsTest.Vivo.class, PushJobsTest.Honor.class,
        PushJobsTest.Hms.class, PushJobsTest.Xiaomi.class})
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
        getui = Robolectric.setupService(GetuiMessageIntentService.class);
    }

    @After
    public void stop() {
        StubServer.stop();
        EventBus.getDefault().unregister(subscriber);
        Heytap.regId = Vivo.regId = Honor.token = Hms.token = Xiaomi.regId = null;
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

    private static void assertDeviceToken(long account, String service, String token) throws Exception {
        JSONObject sent = await(() -> PushEndpoints.tokenOf(account));
        assertEquals(service, sent.getString("service"));
        assertEquals(token, sent.getString("token"));
    }

    @Test
    public void clientIdBecomesTheDeviceTokenOnTheServer() throws Exception {
        // signed in, the app started from its launcher: the start-up task registers the push channels
        com.solranor.im.testing.Jobs.signIn(21, "n21");
        com.solranor.im.testing.Screen.launch();
        getui.onReceiveClientId(getui, "cid-21");

        assertDeviceToken(21, "getui", "cid-21");
    }

    /** The maker's push services on a phone that runs them: each reports support and hands out its token (none: null). */
    @Implements(value = HeytapPushManager.class, isInAndroidSdk = false)
    public static class Heytap {
        static String regId;

        @Implementation
        protected static boolean isSupportPush(Context context) {
            return regId != null;
        }

        @Implementation
        protected static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
            callback.onRegister(0, regId, context.getPackageName(), null);
        }
    }

    @Implements(value = PushClient.class, isInAndroidSdk = false)
    public static class Vivo {
        static String regId;

        @Implementation
        protected boolean isSupport() {
            return regId != null;
        }

        @Implementation
        protected void turnOnPush(IPushActionListener listener) {
            listener.onStateChanged(regId != null ? 0 : 101);
        }

        @Implementation
        protected void getRegId(IPushQueryActionListener listener) {
            listener.onSuccess(regId);
        }
    }

    @Implements(value = HonorPushClient.class, isInAndroidSdk = false)
    public static class Honor {
        static String token;

        @Implementation
        protected boolean checkSupportHonorPush(Context context) {
            return token != null;
        }

        @Implementation
        protected void getPushToken(HonorPushCallback<String> callback) {
            callback.onSuccess(token);
        }
    }

    @Implements(value = HmsInstanceId.class, isInAndroidSdk = false)
    public static class Hms {
        static String token;

        @Implementation
        protected String getToken(String appId, String scope) {
            return token;
        }
    }

    /** Xiaomi's service registers the app with its id and key and reports the registration id to its receiver. */
    @Implements(value = MiPushClient.class, isInAndroidSdk = false)
    public static class Xiaomi {
        static String regId;

        @Implementation
        protected static void registerPush(Context context, String appId, String appKey) {
            new XiaomiReceiver().onCommandResult(context,
                    new MiPushCommandMessage("register", 0, Collections.singletonList(regId)));
        }
    }

    /** OPPO's push service registers the app, and its registration id becomes the device's token. */
    @Test
    public void oppoRegistrationIdBecomesTheDeviceToken() throws Exception {
        Heytap.regId = "oppo-22";
        signIn(22);
        ZugaIM.getInstance().initPushIfNeeded();

        assertDeviceToken(22, "oppo", "oppo-22");
    }

    /** A registration id handed out before the sign-in (at the consent) becomes the signed-in account's token too. */
    @Test
    public void registrationIdHandedOutBeforeTheSignInReachesTheSignedInAccount() throws Exception {
        Heytap.regId = "oppo-24";
        ZugaIM.getInstance().initPushIfNeeded();
        await(() -> PushEndpoints.tokenOf(0));
        // the main screen's start after the sign-in
        signIn(24);
        ZugaIM.getInstance().initPushIfNeeded();

        assertDeviceToken(24, "oppo", "oppo-24");
    }

    /** vivo's push service is turned on, and the registration id it then gives becomes the device's token. */
    @Test
    public void vivoRegistrationIdBecomesTheDeviceToken() throws Exception {
        Vivo.regId = "vivo-23";
        signIn(23);
        ZugaIM.getInstance().initPushIfNeeded();

        assertDeviceToken(23, "vivo", "vivo-23");
    }

    /** Honor's push service hands its token, which becomes the device's token. */
    @Test
    public void honorTokenBecomesTheDeviceToken() throws Exception {
        Honor.token = "honor-24";
        signIn(24);
        ZugaIM.getInstance().initPushIfNeeded();

        assertDeviceToken(24, "honor", "honor-24");
    }

    /**
     * On a Huawei phone (and an Honor-branded one without Honor's push: the same provider) the token HMS gives when
     * the start-up task starts the channels from the current screen becomes the device's token.
     */
    @Test
    public void huaweiTokenBecomesTheDeviceToken() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        Hms.token = "huawei-25";
        signIn(25);
        ZugaIM.getInstance().initPushIfNeeded();
        PushChannelManager.getInstance().initialize2(Robolectric.buildActivity(Activity.class).setup().get());

        assertDeviceToken(25, "huawei", "huawei-25");
    }

    /**
     * On a Xiaomi (or Redmi) phone the app started signed in registers with Xiaomi's service, and the registration id
     * it reports to XiaomiReceiver becomes the device's token.
     */
    @Test
    public void xiaomiRegistrationIdBecomesTheDeviceToken() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        Xiaomi.regId = "xiaomi-26";
        com.solranor.im.testing.Jobs.signIn(26, "n26");
        com.solranor.im.testing.Screen.launch();
        assertDeviceToken(26, "xiaomi", "xiaomi-26");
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
        // a vivo phone: its launcher takes the badge's count by a broadcast
        ShadowBuild.setManufacturer("vivo");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.solranor.push.badge.BadgeManager.class, "instance", null);
        ZugaIM.getInstance().initPushIfNeeded();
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
        Intent badge = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM".equals(i.getAction())).findFirst().get();
        assertEquals(1, badge.getIntExtra("notificationNum", 0));
    }

    /** A tap on a pushed message's notification opens the app from its start (the splash), as its launcher icon does. */
    @Test
    public void tappedPushedNotificationOpensTheAppFromItsStart() throws Exception {
        ZugaIM.getInstance().initPushIfNeeded();
        inTheBackground();
        String payload = new JSONObject().put("title", "Saraa").put("content", "hello").put("alert", true)
                .put("type", "chat").put("st", 1).put("sv", 1006).toString();
        getui.onReceiveMessageData(getui, new GTTransmitMessage("p3", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) getui.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);

        shown.contentIntent.send();
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.solranor.im.activities.SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void silentMessageShowsNothingAndMessageWithoutPayloadIsDropped() throws Exception {
        ZugaIM.getInstance().initPushIfNeeded();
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
