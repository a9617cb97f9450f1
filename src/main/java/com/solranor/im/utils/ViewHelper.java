package com.solranor.im.utils;

import android.view.View;

/**
 * Applies layout parameters changed in place.
 */
public class ViewHelper {

    /**
     * Hands a view its (changed) layout parameters again, so that it is laid out anew.
     */
    public static void applyLayout(View view, int flags) {
        view.setLayoutParams(view.getLayoutParams());
    }
}
