package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.utils.Logger;

/**
 * HorizontalListView that intercepts upward drags longer than the touch slop
 */
public class InterceptScrollUpListView extends HorizontalListView {
    private static final Logger LOG = new Logger(InterceptScrollUpListView.class);
    private boolean scrollingUp;
    private int lastY, lastX;
    private final int touchSlop;

    public InterceptScrollUpListView(Context context) {
        this(context, null);
    }

    private int deltaX(MotionEvent event) {
        return (int) (event.getX() - lastX);
    }

    private int deltaY(MotionEvent event) {
        return (int) (event.getY() - lastY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a move goes up by more than touchSlop and is more vertical than horizontal, this
        // view takes the rest of the gesture.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (scrollingUp) {// intercept move event when moving up
                return true;
            }
            int deltaY = deltaY(ev);
            int deltaX = deltaX(ev);
            int absDeltaY = Math.abs(deltaY);
            int absDeltaX = Math.abs(deltaX);
            if (absDeltaY > touchSlop && deltaY < 0 && absDeltaY > absDeltaX) {
                scrollingUp = true;
                return true;
            }
        }
        // Any non-intercepted event resets the state; the position is recorded on the down event,
        // so each delta is measured from where the gesture started.
        scrollingUp = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = (int) ev.getY();
            lastX = (int) ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public InterceptScrollUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptScrollUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
