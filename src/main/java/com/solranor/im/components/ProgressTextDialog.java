/*
 * Shows a centered, untitled dialog over a dimmed background, with one text line for a percentage
 * or a free message. Touches outside the dialog do not cancel it. Progress updates go through a
 * Handler bound to the thread that built the dialog. They are applied later on that thread, while
 * setMessage changes the text at once.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solranor.im.R;

public class ProgressTextDialog extends Dialog {

    private TextView progressText;
    /**
     * Bound to the constructing thread's Looper; setProgress posts all percentage updates through
     * it.
     */
    private Handler handler;

    public ProgressTextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.H5);

        progressText = findViewById(R.id.Od);

        Window window;
        if ((window = getWindow()) != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;// 背景灰色度
            params.gravity = Gravity.CENTER;// 在中央显示
            window.setAttributes(params);
        }


        // The no-argument Handler uses the current thread's Looper, so the dialog must be built on
        // a thread that has one.
        handler = new Handler();
        setCanceledOnTouchOutside(false);

    }

    /**
     * The float is truncated, not rounded: 42.7 shows "42%" and 99.9 shows "99%". Exactly 100
     * clears the text instead of showing "100%".
     */
    private void updateText(float progress) {
        progressText.setVisibility(View.VISIBLE);
        String text = (int) progress + "%";
        if (progress == 100) {
            text = null;
        }
        progressText.setText(text);
    }

    public void setProgress(float progress) {
        handler.post(() -> updateText(progress));
    }

    /**
     * Runs immediately on the calling thread, unlike setProgress. It returns the dialog so calls
     * can be chained, for example before show.
     */
    public ProgressTextDialog setMessage(String message) {
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(message);
        return this;
    }

    @Override
    public void show() {
        // Any exception from the base show is discarded; the dialog then simply stays hidden.
        try {
            super.show();
        } catch (Exception e) {

        }
    }
}
