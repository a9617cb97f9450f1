/*
 * An image button that tints its background while pressed and fires clicks only on a gesture
 * detector's confirmed single tap. onTouchEvent sets or clears the tint by action, then passes
 * each event to the detector, whose listener calls the one saved by setOnClickListener.
 */
package com.solranor.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class ClickImageButton extends AppCompatImageButton {
    private GestureDetector gestureDetector;
    private View.OnClickListener clickListener;

    public ClickImageButton(Context context) {
        this(context, null);
    }

    public ClickImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Kept here because onTouchEvent never calls super.onTouchEvent, so clicks reach it only
        // through TapListener.
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getBackground().setColorFilter(0xe0ffffff, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBackground().clearColorFilter();
                invalidate();
                break;
        }
        // The detector's answer is returned; because onDown returns true, ACTION_DOWN is consumed
        // and the rest of the gesture keeps arriving here.
        return gestureDetector.onTouchEvent(event);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        /**
         * Called only after the double-tap timeout passes with no second tap, so clicks lag
         * slightly and double taps don't click.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (clickListener != null) {
                clickListener.onClick(ClickImageButton.this);
                return true;
            }
            return false;
        }
    }
}
