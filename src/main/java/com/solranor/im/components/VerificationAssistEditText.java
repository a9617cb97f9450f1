/*
 * An EditText that keeps the cursor at the end of the text and swallows quick repeat touches.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerificationAssistEditText extends AppCompatEditText {
    private long lastTouchTime = 0;

    public VerificationAssistEditText(Context context) {
        super(context);
    }

    public VerificationAssistEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationAssistEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Any cursor move or selection collapses to the end of the text.
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down within 500 ms of the previous down is consumed without reaching the base
            // class, and the time is updated either way. Example: with downs at 0, 300 and 700 ms,
            // the last two are swallowed, since each comes under 500 ms after the one before.
            long now = System.currentTimeMillis();
            if (now - lastTouchTime < 500) {
                lastTouchTime = now;
                return true;
            }
            lastTouchTime = now;
        }
        return super.onTouchEvent(event);
    }

}
