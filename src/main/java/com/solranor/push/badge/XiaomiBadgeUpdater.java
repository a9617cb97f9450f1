/*
 * Sets the count on each notification by reflection, reading its extraNotification field and
 * calling setMessageCount(int) on it. The icon-level call does nothing.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XiaomiBadgeUpdater implements BadgeUpdater {

    @Override
    public void setBadgeCount(Context context, int count, Class<?> launcherClass) {
        //do nothing
    }

    @Override
    public void setNotificationBadge(Notification notification, int count) {
        try {
            // getDeclaredField searches only the runtime class itself. If the field or method is
            // absent, or the field holds null, the exception is printed and the count is not set.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
