package com.solranor.im.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.activities.SplashActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.NetworkClient;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.mvp.manager.ExecutorManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the job tests share beside Screen: accounts on the stub server, the device signed in as one, waiting for the
 * app (its network answers on the main looper, its services start as the system would start them) and finding shown
 * views.
 */
public final class Jobs {
    private static final String[] CONFIG = {"matchContacts", "friendVerify", "strangeMessage", "searchByPhone",
            "searchByID", "stealthVisit", "momentProtect", "hideFollowing", "hideFollower", "searchByName", "searchByCode"};

    private Jobs() {
    }

    /**
     * The app's per-process singletons as a new process has them: no start-up task queued or at work from an
     * earlier test's start, no account signed in, and no activity or folder of an earlier test in AppCompat's or
     * FileProvider's static lists.
     */
    public static void reset() throws ReflectiveOperationException {
        RunnableQueue queue = RunnableQueue.getInstance();
        queue.clear();
        for (String field : new String[]{"current", "busy"}) {
            Field f = RunnableQueue.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(queue, field.equals("busy") ? (Object) false : null);
        }
        AccountManager.getInstance().clearAccount();
        // the list outlives a test: a night mode change would rebuild every earlier test's activities too
        Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // and FileProvider the folders of the first test's app (each test has folders of its own)
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        // and the voice player, built over the sensors and power locks of the test's device
        org.robolectric.util.ReflectionHelpers.setStaticField(com.solranor.im.helper.SoundPlayer.class, "instance", null);
        // and the clip an earlier test left playing (SoundPlayer.isPlaying reads the one player of the process)
        com.github.piasy.rxandroidaudio.RxAudioPlayer.getInstance().stopPlay();
        // and the screens of earlier tests still on the event bus (a chat screen clears its chat's count)
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /**
     * A job test's frame (a @Rule): before each test the stub server up and the singletons reset as above, after it
     * the app's worker thread done, the singletons reset again (a start-up task that a late reply queues must find
     * nothing of this test's app to run while the next test is set up) and the server down.
     */
    public static TestRule server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                StubServer.start();
                reset();
            }

            @Override
            protected void after() {
                try {
                    // the app's one worker thread (ExecutorManager's, which runs the first sync's download) and the
                    // AsyncTask threads of its requests end what this test started while its server is up: left
                    // running, they went on after the server had stopped and could hold the next test's requests (a
                    // sign-in's first sync among them) behind them
                    ThreadPoolExecutor worker = ExecutorManager.getExecutor();
                    ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
                    for (int i = 0; i < 1500 && (worker.getActiveCount() > 0 || !worker.getQueue().isEmpty()
                            || requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                        Thread.sleep(10);
                    }
                    reset();
                } catch (ReflectiveOperationException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                StubServer.stop();
            }
        };
    }

    /** An account the stub server holds; of its privacy switches the named ones are on, the others off. */
    public static JSONObject account(long id, String name, String... on) throws Exception {
        JSONObject config = new JSONObject();
        for (String key : CONFIG) {
            config.put(key, Arrays.asList(on).contains(key));
        }
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id))
                .put("basic", new JSONObject().put("nickName", name).put("gender", 1).put("marriage", 0)
                        .put("profiles", new JSONArray().put("")))
                .put("config", config)
                .put("alert", new JSONObject().put("alert", true).put("alertAudio", false).put("alertShake", false)
                        .put("alertName", true))
                .put("other", new JSONObject().put("paidExpireTime", 0).put("visit", 0).put("certification", 0)
                        .put("memberPoint", 0).put("followers", 0).put("coin", 0));
        StubServer.state().accounts.put(id, account);
        return account;
    }

    /** A 40x30 picture of the colour kept in the storage the server serves, under the key; its address. */
    public static String storedPicture(String key, int color) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        stubserver.MediaEndpoints.objects.put("/bucket/" + key, png.toByteArray());
        return System.getProperty(StubServer.SETTING) + "/bucket/" + key;
    }

    /** A friend the device keeps from an earlier sync: his friend row and his account's brief. */
    public static void friendOnDevice(long id, String name) throws Exception {
        com.solranor.im.model.Friend friend = new com.solranor.im.model.Friend();
        friend.setAccountID(id);
        friend.replace();
        com.solranor.im.model.AccountSimple.insert(new JSONObject().put("accountID", id).put("signinTime", 0)
                .put("gender", 1).put("marriage", 0).put("profile", "").put("nickName", name));
    }

    /**
     * This device signed in as a new account, as an earlier start left it: the privacy notice agreed to, the
     * first-run guide seen, the first sync done.
     */
    public static JSONObject signIn(long id, String name, String... on) throws Exception {
        JSONObject account = account(id, name, on);
        StubServer.state().deviceAccount = id;
        // a session this device opened before (an earlier test's app may still connect) is now the account's, and
        // the app connects again with the account
        StubServer.state().sessions.replaceAll((session, owner) -> owner == 0 ? id : owner);
        AccountManager.getInstance().updateAccount(account);
        NetworkClient.getInstance().sessionToken = null;
        SettingHelper.saveProtocolPrivacyVersion(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION);
        SettingHelper.saveGuidePage("8.0.0");
        PropertyStore.setFlag("data_sync_1", true);
        return account;
    }

    /** The scope picked at the last post, as the moment composer keeps it (e.g. "1", friends). */
    public static void lastMomentScope(String scope) {
        com.solranor.im.model.Property property = new com.solranor.im.model.Property();
        property.setName("moment_scope4");
        property.setContent(scope);
        property.replace();
    }

    /** A form POST to the stub server (another device than this one); answers the reply's message. */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(StubServer.SETTING) + path)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (reply.optInt("errorType") != 0) {
                throw new IllegalStateException(reply.optString("errorMessage"));
            }
            return reply.optJSONObject("message");
        }
    }

    /** Runs the main looper and the services the app started until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // up to 15 s: a loaded machine answers slowly
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            runServices();
            // the clock moves on, so animations end and the screen draws its frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("on screen: " + Screen.texts(), condition.getAsBoolean());
    }

    /** Lets a request that is under way answer. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static android.app.Application servicesOf;
    private static final Map<String, Service> RUNNING = new HashMap<>();

    /**
     * Starts the services the app asked for, as the system would: a service that runs (has not stopped itself) gets
     * the start in the same instance, as a second startService does on a device, not a second instance beside it.
     */
    public static void runServices() {
        if (servicesOf != RuntimeEnvironment.getApplication()) {
            RUNNING.clear();
            servicesOf = RuntimeEnvironment.getApplication();
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                Service running = RUNNING.get(cls.getName());
                if (running != null && !shadowOf(running).isStoppedBySelf()) {
                    running.onStartCommand(next, 0, 1);
                } else {
                    RUNNING.put(cls.getName(), Robolectric.buildService(cls, next).create().startCommand(0, 1).get());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    public static boolean shown(String text) {
        return Screen.texts().contains(text);
    }

    /** The top-most shown view of the id (a screen below may carry the same id), or null. */
    public static View view(int id) {
        List<View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The colour of the shape a view's background shows in its present state (a state list's current one), 0 without one. */
    public static int backgroundColour(View view) {
        android.graphics.drawable.Drawable shown = view.getBackground() == null ? null : view.getBackground().getCurrent();
        return shown instanceof android.graphics.drawable.GradientDrawable
                ? ((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor() : 0;
    }

    /** The forward screen shown: the friend of that name picked and the preview's OK; his inbox on the server. */
    public static java.util.List<org.json.JSONObject> forwardedTo(Screen screen, String name, long account) throws InterruptedException {
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ForwardActivity && shown(name));
        screen.click(name);
        screen.click(org.robolectric.RuntimeEnvironment.getApplication().getString(android.R.string.ok));
        return stubserver.ChatEndpoints.inboxes.computeIfAbsent(account, k -> new java.util.ArrayList<>());
    }

    /** The latest toast is the app's success toast: an icon toast showing the done mark (zf). */
    public static boolean successToastShown() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return false;
        android.widget.ImageView icon = toast.getView().findViewById(com.solranor.im.R.id.T9);
        return icon != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == com.solranor.im.R.drawable.zf;
    }

    /** The picture of that id in the view shows: a drawable, at a size. */
    public static boolean pictureShows(View in, int id) {
        View picture = find(in, id);
        return picture instanceof android.widget.ImageView && ((android.widget.ImageView) picture).getDrawable() != null
                && picture.getWidth() > 0 && picture.getHeight() > 0;
    }

    /** The last shown view of the id under the view, or null. */
    public static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last shown view under the view that shows exactly the text (a TextView or a vertical text view), or null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (shows(view, text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger pulling across the view at that height, from its start to the right, as a list is pulled to refresh. */
    public static void pull(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 20 + i * 25, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 31 * 16, MotionEvent.ACTION_UP, 20 + 30 * 25, y, 0));
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    public static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Swipes the list that shows the first text to its end until it shows the second (its next page loads there). */
    public static void swipeToEndUntil(String shown, String next) throws InterruptedException {
        List<View> roots = Screen.roots();
        View row = null;
        for (int i = roots.size() - 1; row == null; i--) row = withText(roots.get(i), shown);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView rows = (RecyclerView) row.getParent();
        await(() -> {
            rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
            return withText(rows, next) != null;
        });
    }

    /** The first group under the view (a list row) with a shown child that shows exactly the label, or null. */
    public static View row(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isShown() && shows(child, label)) {
                    return group;
                }
                View found = row(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        try {
            Object shown = view instanceof TextView ? ((TextView) view).getText()
                    : view.getClass().getMethod("getText").invoke(view);
            return shown != null && text.equals(shown.toString());
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** A test's content provider (the device's picker, address book): it answers nothing but what it overrides. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
