package com.solranor.im.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solranor.im.ZugaIM;

/**
 * When the full-screen advertisement (activities.AdvertisementActivity) was last shown, kept in the
 * app's preferences; 0 until it has been shown once.
 */
public class AdvertisementPrefs {
    private static final String PREFS_NAME = "advertisement";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";

    private static SharedPreferences preferences() {
        return ZugaIM.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastShowTime() {
        return preferences().getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static void saveLastShowTime(long time) {
        preferences().edit().putLong(KEY_LAST_SHOW_TIME, time).apply();
    }
}
