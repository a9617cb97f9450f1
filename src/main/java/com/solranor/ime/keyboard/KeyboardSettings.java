package com.solranor.ime.keyboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.solranor.ime.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's preferences (sound, vibration, theme, key height, keeping the user dictionary),
 * kept in shared preferences; keyboard views are told of each change.
 */
public class KeyboardSettings {

    public interface Listener {
        void onSettingChanged(String key);
    }

    public static final String KEY_SOUND = "keyboard_sound";
    public static final String KEY_VIBRATE = "keyboard_vibrate";
    public static final String KEY_THEME_RES = "keyboard_theme_res";
    public static final String KEY_HEIGHT_LEVEL = "keyboard_height_level";
    public static final String KEY_KEEP_USER_DICTIONARY = "keep_user_dictionary";
    private static final String PREFERENCES = "keyboard_settings";

    private static KeyboardSettings instance;
    private final List<WeakReference<Listener>> listeners = new ArrayList<>();

    private KeyboardSettings() {
    }

    public static synchronized KeyboardSettings getInstance() {
        if (instance == null) {
            instance = new KeyboardSettings();
        }
        return instance;
    }

    /**
     * Held weakly, so a keyboard view that is gone is not kept.
     */
    public void addListener(Listener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public boolean isSoundEnabled(Context context) {
        return preferences(context).getBoolean(KEY_SOUND, false);
    }

    public boolean isVibrateEnabled(Context context) {
        return preferences(context).getBoolean(KEY_VIBRATE, true);
    }

    public boolean isKeepUserDictionary(Context context) {
        return preferences(context).getBoolean(KEY_KEEP_USER_DICTIONARY, true);
    }

    public int getThemeRes(Context context) {
        return preferences(context).getInt(KEY_THEME_RES, R.style.c);
    }

    /**
     * 0 low, 1 normal, 2 high keys; any other level takes the height the layout gives.
     */
    public int getKeyHeightLevel(Context context) {
        return preferences(context).getInt(KEY_HEIGHT_LEVEL, 1);
    }

    public void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
        notifyChanged(key);
    }

    public void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
        notifyChanged(key);
    }

    /**
     * The user dictionary that the keyboard learnt is saved when it hides, if it is to be kept.
     */
    public void onKeyboardHidden(KeyboardView keyboardView) {
        Context context = keyboardView.getContext();
        if (isKeepUserDictionary(context)) {
            ImeLibrary.getInstance().saveUserDictionary(context);
        }
    }

    private void notifyChanged(String key) {
        for (WeakReference<Listener> reference : new ArrayList<>(listeners)) {
            Listener listener = reference.get();
            if (listener == null) {
                listeners.remove(reference);
            } else {
                listener.onSettingChanged(key);
            }
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
