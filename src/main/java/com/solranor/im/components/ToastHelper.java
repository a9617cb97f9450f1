/*
 * Builds centered custom toasts from one shared layout, v5, that holds both an image view and a
 * text view. The icon variant hides the text view; the text variants hide the image and apply a
 * background. Each method returns the toast without showing it, which is why the ShowToast lint
 * warning is suppressed, and the caller must call show().
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public class ToastHelper
{
    @SuppressLint("ShowToast")
    public static Toast makeIconToast(Context context, int drawableId, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);

        View toastView = LayoutInflater.from(context).inflate(R.layout.v5, null);
        ImageView imageView = toastView.findViewById(R.id.T9);
        toastView.findViewById(R.id.U9).setVisibility(View.GONE);
        imageView.setImageDrawable(context.getResources().getDrawable(drawableId));
        toast.setView(toastView);
        return toast;
    }

    public static Toast makeToastFromResource(Context context, int resId, int duration) {
        // Resolves the string resource and delegates, so both text variants produce the same look.
        return makeTextToast(context, context.getResources().getString(resId), duration);
    }

    public static Toast makeTextToast(Context context, String message, int duration) {
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = LayoutInflater.from(context).inflate(R.layout.v5, null);
        toastView.findViewById(R.id.T9).setVisibility(View.GONE);
        // Only the text variant sets this background; the icon toast keeps whatever the layout
        // itself defines.
        toastView.setBackgroundResource(R.drawable.Ui);
        VerticalTextView textView = toastView.findViewById(R.id.U9);
        textView.setText(message);
        toast.setView(toastView);
        toast.setDuration(duration);
        return toast;
    }
}
