package com.solranor.im.utils;

import android.view.View;

/**
 * Sets the visibility of one view or of several at once, skipping null views and views that
 * already have it.
 */
public class ViewUtils2 {

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            setVisibility(view, visibility);
        }
    }
}
