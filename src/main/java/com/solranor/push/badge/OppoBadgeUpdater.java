/*
 * Sets the launcher badge count by calling a badge provider method with the count alone, naming no
 * package or activity; a notification is given no count.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the badge through the OPPO launcher's badge provider.
 */
public class OppoBadgeUpdater implements BadgeUpdater {
    private static final Uri BADGE_URI = Uri.parse("content://com.android.badge/badge");

    @Override
    public void setBadgeCount(Context context, int count, Class<?> launcherClass) {
        try {
            Bundle extras = new Bundle();
            extras.putInt("app_badge_count", count);
            // A failed call, such as on a device without this provider, ends in the catch below.
            context.getContentResolver().call(BADGE_URI, "setAppBadgeCount", null, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNotificationBadge(Notification notification, int count) {
        //do nothing
    }
}
