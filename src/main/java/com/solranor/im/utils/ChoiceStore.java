package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.solranor.im.ZugaIM;
import com.solranor.im.helper.PreferenceHelper;

import java.util.Locale;

/**
 * The language the user chose (0 Mongolian, 1 Chinese), kept as "language_preference" in the
 * app's preferences, and the locale of the resources and the style of the country list that follow
 * from it.
 */
public class ChoiceStore {

    private static final String KEY = "language_preference";
    public static final int MONGOLIAN = 0;
    public static final int CHINESE = 1;

    public static void saveChoice(Context context, int choice) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putInt(KEY, choice).apply();
    }

    /** The chosen language, Mongolian until one is chosen. */
    public static int getChoice(Context context) {
        return Math.max(MONGOLIAN, PreferenceHelper.getInt2(context, KEY, MONGOLIAN));
    }

    public static int currentChoice(Context context) {
        return getChoice(context);
    }

    public static int getLanguageChoice(Context context) {
        return getChoice(context);
    }

    /** The style of the country list, the chosen language's: 1 (Chinese) the plain list, else the grouped one. */
    public static int getListStyle(Context context) {
        return getChoice(context);
    }

    /** The configuration with the chosen language's locale. */
    public static Configuration updateConfiguration(Context context, Configuration config) {
        Configuration target = new Configuration(config);
        target.setLocale(getChoice(context) == CHINESE ? Locale.SIMPLIFIED_CHINESE : new Locale("mn", "CN"));
        return target;
    }

    /** How many SIM slots the device has. */
    public static int getSimSlot() {
        TelephonyManager manager = (TelephonyManager) ZugaIM.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? 0 : manager.getPhoneCount();
    }
}
