package com.solranor.im.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;

import com.solranor.im.ZugaIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Whole-app steps on the activities: starting the app over, applying a theme or font to the open
 * screens, and whether the app is in the foreground.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the app over from its launcher activity on a new task and closes this one (after a
     * logout the launcher finds no account).
     */
    public static void relaunch(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /** Starts the app's screens over, so that a setting read when they are built applies. */
    public static void restart(Activity activity) {
        relaunch(activity);
    }

    /** The theme chosen in the settings: 1 light, 2 dark, anything else the system's. */
    public static void applyTheme(int theme) {
        AppCompatDelegate.setDefaultNightMode(theme == 1 ? AppCompatDelegate.MODE_NIGHT_NO
                : theme == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Rebuilds every open activity (and this one), e.g. after the font changed. */
    public static void recreateActivities(Activity activity) {
        List<Activity> activities = ZugaIM.getInstance().getActivities();
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
        for (Activity open : activities) {
            if (!open.isFinishing() && !open.isDestroyed()) {
                open.recreate();
            }
        }
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** The intent's categories, empty when it has none. */
    public static List<String> getIntentCategories(Intent intent) {
        return intent.getCategories() == null ? new ArrayList<>() : new ArrayList<>(intent.getCategories());
    }

    /** True while one of the app's screens is in front of the user. */
    public static boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) ZugaIM.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(ZugaIM.getInstance().getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppForeground() {
        return isAppInForeground();
    }
}
