package com.solranor.im.fragments;

/**
 * The content of an older keyboard screen (KeyboardFragment) handles the back key while the keyboard shows:
 * false when it took it (closed the keyboard). The older screens write it as canHandleBack or isInputEnabled,
 * and bind their editor to the keyboard in a method of their own (attachInput, bindInput, focusInput,
 * focusTextInput); each is a default, so a screen writes the ones of its version.
 */
public interface InputHandler {

    default boolean handleBack() {
        return canHandleBack();
    }

    default boolean canHandleBack() {
        return isInputEnabled();
    }

    default boolean isInputEnabled() {
        return true;
    }

    default void attachInput() {
    }

    default void bindInput() {
    }

    default void focusInput() {
    }

    default void focusTextInput() {
    }
}
