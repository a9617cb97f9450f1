package com.solranor.imagepicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.solranor.im.components.ToastHelper;

/**
 * The app's text toast, shown at the bottom, raised by the given offset (above the picker's bottom
 * bar).
 */
public final class CustomToast {

    private CustomToast() {
    }

    public static Toast makeText(Context context, String text, int duration, int yOffset) {
        Toast toast = ToastHelper.makeTextToast(context, text, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        return toast;
    }
}
