package com.solranor.im.helper;

import android.content.Context;

import com.solranor.ime.keyboard.ImeLibrary;
import com.solranor.ime.keyboard.KeyboardSettings;

/**
 * The older keyboard screens' way to the keyboard's settings and user dictionary, which the
 * in-app keyboard (com.solranor.ime.keyboard) keeps.
 */
public class InputHelper {
    private static InputHelper instance;
    private final Context context;

    private InputHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InputHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InputHelper(context);
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        KeyboardSettings.getInstance().putBoolean(context, key, value);
    }

    public void clearUserDictionary() {
        ImeLibrary.getInstance().clearUserDictionary(context);
    }

    /**
     * The word picked for the typed Latin letters becomes a word of the user dictionary.
     */
    public void saveSelection(String word, String latin) {
        ImeLibrary.getInstance().addUserWord(word);
        ImeLibrary.getInstance().saveUserDictionary(context);
    }
}
