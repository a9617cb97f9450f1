package com.solranor.im.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's default preferences file.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
