/*
 * Builds its whole layout in code in the constructor. Afterwards only setMessage changes it,
 * showing the text view when there is something to show.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solranor.widgets.VerticalTextView;

/**
 * The waiting dialog shown while a request runs: a spinner and an optional vertical message.
 * Touching outside does not close it.
 */
public class LoadingDialog extends Dialog {

    private final VerticalTextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; at density 2.0 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackground(new ColorDrawable(0xCC000000));
        root.addView(new ProgressBar(context));
        messageView = new VerticalTextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        setContentView(root);
        // The window's own background is made transparent so that only the root's translucent dark
        // box shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The back key can still cancel the dialog, since setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        // Null becomes an empty text, and both null and empty text hide the view.
        messageView.setText(message == null ? "" : message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
