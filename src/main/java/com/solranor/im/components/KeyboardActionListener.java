package com.solranor.im.components;

/**
 * Hears the older keyboard view (ZugaKeyboardView) close.
 */
public interface KeyboardActionListener {

    void onKeyboardHidden();
}
