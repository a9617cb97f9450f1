/*
 * Sets an app badge count, either on the launcher icon or on one notification.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;

public interface BadgeUpdater {
    void setBadgeCount(Context context, int count, Class<?> launcherClass);

    void setNotificationBadge(Notification notification, int count);
}
