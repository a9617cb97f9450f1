package com.solranor.im.components.keyboard;

/**
 * Told of each key code a key of the older keyboard (ZugaKey, then ZugaKeyboard) sends.
 */
public interface KeyboardListener {
    void onKey(int code);
}
