/*
 * Image button that tints its background with a colour filter while pressed and reports clicks
 * through a GestureDetector: the stored listener fires on a confirmed single tap, because
 * onTouchEvent never calls super and so skips the framework's own click handling.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

public class ClickImageButton extends AppCompatImageButton {
    private OnClickListener clickListener;
    private GestureDetector gestureDetector;

    public ClickImageButton(Context context) {
        this(context, null);
    }

    public ClickImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true keeps the detector tracking the gesture so it can confirm the tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed only after the double-tap timeout, so the click comes a little after
            // release.
            if (clickListener != null) {
                clickListener.onClick(ClickImageButton.this);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Needs a background drawable: if getBackground() returns null, this throws.
                getBackground().setColorFilter(0xE0FFFFFF, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().clearColorFilter();
                invalidate();
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // super keeps the view clickable, but the click itself is delivered by the gesture
        // listener.
        super.setOnClickListener(l);
        clickListener = l;
    }
}
