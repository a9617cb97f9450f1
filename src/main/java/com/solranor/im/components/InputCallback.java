package com.solranor.im.components;

/**
 * The content of an older keyboard screen (KeyboardFragment): registers its editor with the keyboard and
 * hears the return key, which hands on the editor's mode. The older screens implement the same members under
 * other names (onSend for the return key) and hear the bound editor's edits (onInputChanged) and the keyboard's
 * mode (onInputModeChanged); each is a default, so a screen writes the ones of its version.
 */
public interface InputCallback {

    default void onModeChange(int mode) {
        onSend(mode);
    }

    default void registerEditText() {
    }

    default void onSend(int mode) {
    }

    default void onInputChanged(int charsLeft) {
    }

    default void onInputModeChanged(int mode) {
    }
}
