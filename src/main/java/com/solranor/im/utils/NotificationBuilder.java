/*
 * buildNotification makes the "service" channel on first use and returns a notification titled
 * with the app name, without posting it; showing it is left to the caller.
 */
package com.solranor.im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;

/**
 * The notification a background service shows while it runs in the foreground (API 26 and later),
 * on its own quiet "service" channel.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "service";

    public static Notification buildNotification() {
        Context context = ZugaIM.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the lookup keeps it from being created again, and
        // IMPORTANCE_MIN keeps it silent and out of the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        // Below API 26 the builder without a channel id is used, since earlier releases have no
        // channels.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
    }
}
