package com.solranor.im.fragments;

/**
 * The content of an older keyboard screen (KeyboardFragment) handles the back key while the keyboard shows:
 * false when it took it (closed the keyboard).
 */
public interface InputHandler {

    boolean handleBack();
}
