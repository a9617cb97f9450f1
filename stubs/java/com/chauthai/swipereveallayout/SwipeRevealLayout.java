/*
 * Stand-in for com.chauthai.swipereveallayout:swipe-reveal-layout (not served). Like the library's
 * view it holds two children: the secondary view (index 0) lies behind the main view (index 1) at
 * the layout's app:dragEdge (left, right, top or bottom; right when unset), and dragging the main
 * view away from that edge reveals the secondary one.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Moves the main view by setting its translation rather than by laying it out again. On release it
 * opens or closes only by whether the drag passed half the secondary view's size, where the
 * library also opens or closes on a fast fling.
 */
public class SwipeRevealLayout extends FrameLayout {

    private static final int LEFT = 1, RIGHT = 2, TOP = 4, BOTTOM = 8;

    private final int touchSlop;
    private final int dragEdge;
    private boolean opened;
    private boolean dragging;
    private float downAlong;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Reads only dragEdge; other attributes the library takes, such as its mode, are not
        // looked at.
        int attr = context.getResources().getIdentifier("dragEdge", "attr", context.getPackageName());
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        dragEdge = array.getInt(0, RIGHT);
        array.recycle();
    }

    private boolean vertical() {
        return dragEdge == TOP || dragEdge == BOTTOM;
    }

    private float along(MotionEvent ev) {
        return vertical() ? ev.getY() : ev.getX();
    }

    private View mainView() {
        return getChildCount() >= 2 ? getChildAt(1) : null;
    }

    /** The main view's offset when open: the secondary view's size, away from the edge. */
    private int openOffset() {
        if (getChildCount() < 2) {
            return 0;
        }
        View secondary = getChildAt(0);
        int size = vertical() ? secondary.getHeight() : secondary.getWidth();
        return dragEdge == RIGHT || dragEdge == BOTTOM ? -size : size;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View secondary = getChildAt(0);
            int x = dragEdge == RIGHT ? right - left - secondary.getMeasuredWidth() : 0;
            int y = dragEdge == BOTTOM ? bottom - top - secondary.getMeasuredHeight() : 0;
            secondary.layout(x, y, x + secondary.getMeasuredWidth(), y + secondary.getMeasuredHeight());
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Marks the layout opened before any animation ends, where the library reports it opened only
     * once the slide has settled.
     */
    public void open(boolean animation) {
        moveTo(openOffset(), animation);
        opened = true;
    }

    public void close(boolean animation) {
        moveTo(0, animation);
        opened = false;
    }

    private void moveTo(float offset, boolean animation) {
        View main = mainView();
        if (main == null) {
            return;
        }
        if (animation && vertical()) {
            main.animate().translationY(offset).setDuration(200).start();
        } else if (animation) {
            main.animate().translationX(offset).setDuration(200).start();
        } else if (vertical()) {
            main.setTranslationY(offset);
        } else {
            main.setTranslationX(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downAlong = along(ev);
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(along(ev) - downAlong) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (main == null) {
            return super.onTouchEvent(ev);
        }
        int open = openOffset();
        float offset = Math.max(Math.min(0, open), Math.min(Math.max(0, open),
                (opened ? open : 0) + along(ev) - downAlong));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downAlong = along(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(offset, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(offset) > Math.abs(open) / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
