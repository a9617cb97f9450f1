/*
 * Sets the app's launcher badge count by calling a launcher content provider method with the
 * package name, the launcher activity's class name and the count in a Bundle; a notification is
 * given no count.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the badge through the Huawei launcher's content provider, which names the package and launcher activity.
 */
public class HuaweiBadgeUpdater implements BadgeUpdater {
    private static final Uri BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    @Override
    public void setBadgeCount(Context context, int count, Class<?> launcherClass) {
        // Any exception from the provider call, such as on a device without this provider, is
        // printed and dropped, so the badge stays as it was and the app does not crash.
        try {
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            extras.putString("class", launcherClass.getName());
            extras.putInt("badgenumber", count);
            context.getContentResolver().call(BADGE_URI, "change_badge", null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationBadge(Notification notification, int count) {
        //do nothing
    }
}
