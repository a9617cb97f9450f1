/*
 * RelativeLayout whose touch interception can be forced on with setInterceptTouchEvent; when off,
 * it behaves as a plain RelativeLayout.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can be set to intercept all touch events of its children
 */
public class InterceptRelativeLayout extends RelativeLayout {
    private boolean interceptAll;

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default decision is still computed, and interceptAll only adds to it, so clearing
        // the flag restores normal interception.
        boolean result = super.onInterceptTouchEvent(ev);
        return this.interceptAll || result;
    }

    /**
     * While true, children lose gestures to this layout's onTouchEvent; a child already holding
     * one receives ACTION_CANCEL.
     */
    public void setInterceptTouchEvent(boolean shouldIntercept) {
        this.interceptAll = shouldIntercept;
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
