package com.solranor.ime.keyboard.helpers;

/**
 * A view's location in its window, kept as an int pair (x, y) as View.getLocationInWindow fills it.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static int[] createLocation() {
        return new int[2];
    }

    public static int getLocationX(int[] location) {
        return location[0];
    }

    public static int getLocationY(int[] location) {
        return location[1];
    }
}
