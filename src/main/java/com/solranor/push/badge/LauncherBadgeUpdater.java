/*
 * Sets the icon badge by broadcasting a launcher intent carrying the package name, the launcher
 * class name and the count. Notifications are left untouched.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

public class LauncherBadgeUpdater implements BadgeUpdater {
    @Override
    public void setBadgeCount(Context context, int count, Class<?> launcherClass) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launcherClass.getName());
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationBadge(Notification notification, int count) {
        //do nothing
    }
}
