package com.solranor.im.components;

/**
 * The content of an older keyboard screen (KeyboardFragment): registers its editor with the keyboard and
 * hears the return key, which hands on the editor's mode.
 */
public interface InputCallback {

    void onModeChange(int mode);

    void registerEditText();
}
