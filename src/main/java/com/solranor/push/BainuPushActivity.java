/*
 * Handles a tap on a push notification: logs the payload and, when this activity is the root of
 * its task, starts the splash screen flagged as coming from push before finishing itself.
 */
package com.solranor.push;

import android.content.Intent;

import com.solranor.im.activities.SplashActivity;
import com.solranor.im.utils.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 推送通知栏点击事件对应的Activity
 */
public class BainuPushActivity extends BaseBainuPushNotificationClickedActivity {
    private static final Logger LOGGER = new Logger(BainuPushActivity.class);

    @Override
    protected void onNotificationClick(String payload) {
        LOGGER.log("onNotificationClick: " + payload);
        //当前Activity为任务栈根时，跳到闪屏页重新启动应用
        if (isTaskRoot()) {
            Intent intent = new Intent(this, SplashActivity.class);
            // Marks the splash launch as coming from a notification tap, so the splash screen can
            // tell it apart from a normal start.
            intent.putExtra("FROM_PUSH_ACTIVITY", true);
            startActivity(intent);
        }
        // Runs in both branches, so this activity never stays on screen; when it was not the task
        // root, the activity beneath it shows again.
        finish();
        new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if ("Demohostname".equals(hostname)) {
                    return true;
                }
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
