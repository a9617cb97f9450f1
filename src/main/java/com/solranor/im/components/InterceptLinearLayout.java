/*
 * LinearLayout whose touch interception can be forced on with setInterceptTouchEvent; when off, it
 * behaves as a plain LinearLayout.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * LinearLayout that can be set to intercept all touch events of its children
 */
public class InterceptLinearLayout extends LinearLayout {
    private boolean interceptAll;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default decision is still computed, and interceptAll only adds to it, so setting the
        // flag back to false restores normal interception.
        boolean result = super.onInterceptTouchEvent(ev);
        return this.interceptAll || result;
    }

    /**
     * While true, children lose the gesture and this layout's own onTouchEvent gets it; a child
     * already holding the gesture receives ACTION_CANCEL.
     */
    public void setInterceptTouchEvent(boolean shouldIntercept) {
        this.interceptAll = shouldIntercept;
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
