/*
 * Horizontal scroll view that claims every hover event before its children see it, so hover events
 * reach this view's own hover handling instead of a child's.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Able to intercept hover event
 */
public class InterceptHorizontalScrollView extends HorizontalScrollView {
    public InterceptHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return true;
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
