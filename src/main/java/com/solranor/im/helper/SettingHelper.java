package com.solranor.im.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solranor.im.ZugaIM;

/**
 * The app's settings, kept in its "settings" preferences: the version of the privacy guide the user agreed to, the
 * version of the first-run guide seen, the chosen theme, and plain named values.
 */
public class SettingHelper {

    private static SharedPreferences preferences() {
        return ZugaIM.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The privacy guide version agreed to, 0 before any. */
    public static int getProtocolPrivacyVersion() {
        return preferences().getInt("protocol_privacy_version", 0);
    }

    public static void saveProtocolPrivacyVersion(int version) {
        preferences().edit().putInt("protocol_privacy_version", version).apply();
    }

    /** Whether the first-run guide of this version was seen. */
    public static boolean isGuidePageMatch(String version) {
        return version.equals(preferences().getString("guide_page", null));
    }

    public static void saveGuidePage(String version) {
        preferences().edit().putString("guide_page", version).apply();
    }

    /** The theme chosen, 0 for the default one. */
    public static int getDefaultTheme() {
        return preferences().getInt("default_theme", 0);
    }

    public static void saveDefaultTheme(int theme) {
        preferences().edit().putInt("default_theme", theme).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
