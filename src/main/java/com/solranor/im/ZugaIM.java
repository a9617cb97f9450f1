package com.solranor.im;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.solranor.im.actions.SetPushTokenAction;
import com.solranor.im.helper.NetworkChangeReceiver;
import com.solranor.im.helper.PushMessageHandler;
import com.solranor.im.manager.ReceiverManager;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.push.PushChannel;
import com.solranor.push.PushChannelManager;
import com.solranor.push.PushRegisterCallback;
import com.solranor.im.mvp.setting.SecuritySettingFragment;
import com.solranor.im.utils.Logger;

import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.video.record.RecordConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application: the app-wide instance, the stack of open activities (the current one and the top one that can
 * still show a dialog), the application's lifecycle (its lifecycleScope outlives every screen), teenager mode and
 * the flags that screens and notifications share.
 */
public class ZugaIM extends Application implements LifecycleOwner {

    private static ZugaIM instance;

    /** Open activities, oldest first. */
    private final List<Activity> activities = new ArrayList<>();
    private Activity current;
    private LifecycleDispatcher lifecycleDispatcher;
    private boolean webLogin;
    private boolean pushNotification;
    private boolean pushInitialized;
    private final Map<PushChannel.PushVendor, String> clientIds = new java.util.concurrent.ConcurrentHashMap<>();

    public static ZugaIM getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lifecycleDispatcher = new LifecycleDispatcher(this);
        lifecycleDispatcher.onCreate();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        RecordConfig.init2(this);
        // the vertical texts draw in the font chosen in the text style settings
        com.solranor.text.MongolFonts.setCurrentFont(com.solranor.im.helper.PropertyStore.getDefaultTypeface(this));
        // and the app in the theme chosen in the general settings
        com.solranor.im.utils.ActivityUtils.applyTheme(com.solranor.im.helper.SettingHelper.getDefaultTheme());
        // The network changes reach the app only through a receiver registered while it runs.
        ReceiverManager.getInstance().registerGlobalReceiver(new NetworkChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        lifecycleDispatcher.onDestroy();
        super.onTerminate();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleDispatcher.getLifecycle();
    }

    /**
     * The activity that was resumed last, until it is destroyed.
     */
    public Activity getCurrent() {
        return current;
    }

    /**
     * The top activity that is neither finishing nor destroyed, or null.
     */
    @Nullable
    public Activity getCanUsefulTopActivity() {
        return getCanUsefulTopActivity(Activity.class);
    }

    /**
     * The top activity of the given class that is neither finishing nor destroyed, or null.
     */
    @Nullable
    public <T extends Activity> T getCanUsefulTopActivity(@NonNull Class<T> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (cls.isInstance(activity) && !activity.isFinishing() && !activity.isDestroyed()) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    /**
     * The open activities, oldest first.
     */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * Teenager mode is on while a teenager-mode password is set (PropertyStore keeps it).
     */
    public boolean isTeenagerMode() {
        return !TextUtils.isEmpty(getSharedPreferences("property_store", MODE_PRIVATE).getString("teenager_password", null));
    }

    /**
     * While teenager mode is on, the screens closed to it lead to the teenager-mode page instead; true when it did.
     */
    public boolean gotoTeenagerIfNeeded(MvpView view) {
        if (!isTeenagerMode()) {
            return false;
        }
        view.startFragment(SecuritySettingFragment.class, null);
        return true;
    }

    /**
     * The third-party SDKs start only once the user has agreed to the privacy policy (the splash's consent): the
     * vendors' push SDKs.
     */
    public void initThirdSdks() {
        initPushIfNeeded();
    }

    public void setWebLogin(boolean webLogin) {
        this.webLogin = webLogin;
    }

    public boolean isWebLogin() {
        return webLogin;
    }

    /**
     * Set when a push has already put up the notification, so the local one is not shown twice.
     */
    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    public boolean isNotifiedNotification() {
        return pushNotification;
    }

    /**
     * Registers the push channels once per process: their messages go to PushMessageHandler, and each client id a
     * channel is handed is reported to the server as the device's token for that service. A channel hands its id
     * out once a process: a later call (the main screen's, after a sign-in) reports the ids again, for the account
     * signed in then.
     */
    public void initPushIfNeeded() {
        if (pushInitialized) {
            for (Map.Entry<PushChannel.PushVendor, String> clientId : new ArrayList<>(clientIds.entrySet())) {
                reportPushToken(clientId.getKey(), clientId.getValue());
            }
            return;
        }
        pushInitialized = true;
        PushChannelManager.getInstance().setListener(PushMessageHandler.getInstance());
        PushChannelManager.getInstance().register(this, new PushRegisterCallback() {
            @Override
            public void onClientId(PushChannel.PushVendor vendor, String clientId) {
                clientIds.put(vendor, clientId);
                reportPushToken(vendor, clientId);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.global().error("push registration failed: %s %s", code, message);
            }
        });
    }

    private static void reportPushToken(PushChannel.PushVendor vendor, String clientId) {
        new SetPushTokenAction().setService(vendor.name().toLowerCase()).setSpecificActivity(false)
                .setToken(clientId).prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                    }
                }).send();
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            current = activity;
            // a resumed activity is on top of the stack
            activities.remove(activity);
            activities.add(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            activities.remove(activity);
            if (current == activity) {
                current = null;
            }
        }
    }
}
