/*
 * Shows the view's background only while a long press is held. The constructor stores the styled
 * background and clears it, onLongPress puts it back before forwarding to the caller's listener,
 * and onTouchEvent clears it again when the touch ends with up or cancel. setLongPressListener
 * registers this view as the superclass listener, so the highlight always comes before the
 * forwarded call.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solranor.widgets.R;
import com.solranor.widgets.VerticalTextView;

public class LongClickableVerticalTextView extends VerticalTextView implements VerticalTextView.LongPressListener {
    /**
     * Background resolved from the style attributes at construction, kept here because the view
     * normally shows none.
     */
    private Drawable defaultBackground;
    private VerticalTextView.LongPressListener listener;

    public LongClickableVerticalTextView(Context context) {
        this(context, null);
    }

    public LongClickableVerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.c);
    }

    public LongClickableVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultBackground = getBackground();
        super.setBackground(null);
    }

    @Override
    public void onLongPress(VerticalTextView textView, int columnIndex, int textRowIndex) {
        super.setBackground(defaultBackground);

        if (listener != null) {
            listener.onLongPress(textView, columnIndex, textRowIndex);
        }
    }

    @Override
    public void setLongPressListener(LongPressListener listener) {
        // With null, the superclass gets no listener, so long presses neither highlight nor
        // forward.
        if (listener == null) {
            super.setLongPressListener(null);
        } else {
            super.setLongPressListener(this);
        }

        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared before super handles the event, so the highlight ends whether the gesture
            // finished normally or was cancelled.
            super.setBackground(null);
        }

        return super.onTouchEvent(event);
    }
}
