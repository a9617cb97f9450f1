package com.solranor.keyboard.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older keyboard's settings, read from the keyboard's preferences, which the keyboard settings
 * screen (ime.keyboard.KeyboardSettings) writes: key sound, key vibration, and the style's name.
 */
public class Prefs {
    private static final String PREFERENCES = "keyboard_settings";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
