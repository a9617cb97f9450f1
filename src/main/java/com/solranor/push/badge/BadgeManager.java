/*
 * Chooses a BadgeUpdater once from the upper-cased device manufacturer and caches it in a static
 * field. Huawei, Xiaomi and Oppo devices get their own updaters, Vivo gets the launcher-broadcast
 * updater, and every other maker gets a no-op.
 */
package com.solranor.push.badge;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public class BadgeManager {
    private static final String HUAWEI_BRAND = "HUAWEI";
    private static final String XIAOMI_BRAND = "XIAOMI";
    private static final String OPPO_BRAND = "OPPO";
    private static final String VIVO_BRAND = "VIVO";
    private static final String MEIZU_BRAND = "MEIZU";


    private static BadgeUpdater instance;

    public static BadgeUpdater getInstance() {
        // Fast path: once the updater is set, it is returned without locking. The check inside the
        // lock ensures only the first thread to get there builds it.
        if (instance != null) return instance;
        synchronized (BadgeManager.class) {
            if (instance == null) {
                String manufacturer = getManufacturer();
                if (HUAWEI_BRAND.equals(manufacturer)) {
                    instance = new HuaweiBadgeUpdater();
                } else if (XIAOMI_BRAND.equals(manufacturer)) {
                    instance = new XiaomiBadgeUpdater();
                } else if (OPPO_BRAND.equals(manufacturer)) {
                    instance = new OppoBadgeUpdater();
                } else if (VIVO_BRAND.equals(manufacturer)) {
                    instance = new LauncherBadgeUpdater();
                } else {
                    // On unmatched manufacturers, badge calls do nothing and raise no error.
                    instance = new NoOpBadgeUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores both the icon count and the per-notification count.
     */
    private static class NoOpBadgeUpdater implements BadgeUpdater {
        @Override
        public void setBadgeCount(Context context, int count, Class<?> launcherClass) {

        }

        @Override
        public void setNotificationBadge(Notification notification, int count) {

        }
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase();
    }
}
