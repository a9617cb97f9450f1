package com.solranor.im.fragments;

/**
 * What a TitleFragment's buttons do in its activity. The fragment reports clicks by button (left,
 * right, second right); the activities name them by action: the left button closes, the right one
 * runs the title bar's action and the second right one the extra action.
 */
public interface TitleBarCallback {

    void onClose();

    void onTitleBarAction();

    void onRightAction();

    default void onLeftClick() {
        onClose();
    }

    default void onRightClick() {
        onTitleBarAction();
    }

    default void onRightSecondClick() {
        onRightAction();
    }
}
