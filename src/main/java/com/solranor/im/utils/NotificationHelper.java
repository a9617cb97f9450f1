package com.solranor.im.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.SplashActivity;
import com.solranor.push.badge.BadgeManager;

/**
 * System notifications of new messages, on one "message" channel, with the launcher's badge, and the
 * settings screens that switch them on.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "message";
    // apart from the ids NotificationHelper2 gives pushes (their code plus session, -1 to 4 without a session)
    private static final int PUSH_NOTIFICATION_ID = Integer.MIN_VALUE;

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * A channel that was never created counts as enabled: it is created, enabled, on first use.
     */
    public static boolean isChannelEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel channel = getManager().getNotificationChannel(CHANNEL_ID);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static void openNotificationSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void openChannelSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
        activity.startActivity(intent);
    }

    /**
     * The summary notification of unread messages; null title or content fall back to the app
     * name and the unread count.
     */
    public static void showPushNotification(String title, String content, int count) {
        showNotification(title, content, count, PUSH_NOTIFICATION_ID, null);
    }

    /**
     * Tapping the notification opens the app from its launcher activity. The request code is also
     * the notification id, so one notification per session is kept.
     */
    public static void showNotification(String title, String content, int count, int requestCode, Bitmap largeIcon) {
        Context context = ZugaIM.getInstance();
        NotificationManager manager = getManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pending = launch == null ? null : PendingIntent.getActivity(context, requestCode, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentText(content != null ? content : context.getString(R.string.chat_notification_count, count))
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pending);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        Notification notification = builder.build();
        // the launcher's badge shows the same count, the way the phone's maker takes it (push.badge)
        BadgeManager.getInstance().setNotificationBadge(notification, count);
        manager.notify(requestCode, notification);
        BadgeManager.getInstance().setBadgeCount(context, count, SplashActivity.class);
    }

    private static NotificationManager getManager() {
        return (NotificationManager) ZugaIM.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
