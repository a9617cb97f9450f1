/*
 * A button that, once started, is disabled and shows a 60-second countdown in its text view, then
 * re-enables and shows its icon again. startCountDown posts CountDownTask on handler with this
 * view as the token. The task reposts itself every second while remainingSeconds counts down.
 * cancelCountDown removes all posts with that token.
 */
package com.solranor.im.components;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

public class VerificationCodeCountDownButton extends FrameLayout {
    /**
     * Bound to the constructing thread's Looper, which runs every CountDownTask tick.
     */
    private final Handler handler = new Handler();
    private final CountDownTask countDownTask = new CountDownTask();
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Above zero only while a countdown runs; startCountDown uses it to ignore repeat starts.
     */
    private int remainingSeconds;

    public VerificationCodeCountDownButton(@NonNull Context context) {
        this(context, null);
    }

    public VerificationCodeCountDownButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeCountDownButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.Y0, this, true);
        iconView = findViewById(R.id.K4);
        textView = findViewById(R.id.c9);
    }

    public void cancelCountDown() {
        // Stops pending ticks; the view stays disabled until setEnabled(true) is called.
        handler.removeCallbacksAndMessages(this);
        remainingSeconds = 0;
    }


    public void startCountDown() {
        // Disables the view even when a countdown is already running, in which case that countdown
        // simply continues.
        setEnabled(false);
        if (remainingSeconds > 0) {
            return;
        }
        this.remainingSeconds = 60;
        // The first tick runs right away.
        handler.postAtTime(countDownTask, this, SystemClock.uptimeMillis());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clickable follows enabled; the icon shows when enabled, and the countdown text shows
        // when disabled.
        setClickable(enabled);
        if (enabled) {
            iconView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        } else {
            iconView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        }
    }

    private class CountDownTask implements Runnable {
        @Override
        public void run() {
            // Example: the first tick turns 60 into "59s", and "1s" is the last text shown. The
            // tick that sees 1 ends the countdown, about 59 seconds after the start.
            if (remainingSeconds > 1) {
                remainingSeconds--;
                String countDownText = remainingSeconds + "s";
                textView.setText(countDownText);
                handler.postAtTime(countDownTask, VerificationCodeCountDownButton.this,
                        SystemClock.uptimeMillis() + 1000);
            } else {
                remainingSeconds = 0;
                setEnabled(true);
            }
        }
    }
}
