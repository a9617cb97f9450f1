/*
 * ViewPager with two touch behaviours added on top of paging. A drag whose first move past the
 * touch slop points mostly downward, with a listener set, is taken over: interceptScrollDown
 * decides this, then onTouchEvent feeds the listener the offset from the down point and reports
 * the release. Separately, dispatchTouchEvent passes every event to handleTapEvent. That method
 * posts performClick 500 ms after a clean single tap and drops taps that move, add a finger or
 * come within 500 ms of the last counted tap. Both paths share the down coordinates recorded on
 * ACTION_DOWN.
 */
package com.solranor.im.mvp.meidaviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MediaViewerPager extends ViewPager {

    /**
     * Serves both as the delay before a tap's click runs and as the window in which a second tap
     * cancels it.
     */
    private static final int CLICK_DELAY_MS = 500;

    public interface OnScrollDownListener {
        void onScrolling(float dx, float dy);

        void onScrollDownStart();
    }

    public MediaViewerPager(@NonNull Context context) {
        this (context, null);
    }

    public MediaViewerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private OnScrollDownListener scrollDownListener;

    private float downX;
    private float downY;

    private boolean scrollingDown = false;

    /**
     * Minimum travel in pixels before movement counts as a drag.
     */
    private int touchSlop;

    /**
     * 本次手势的滑动方向是否还未判断
     */
    private boolean tapCandidate = false;

    /**
     * Wall-clock time of the last tap counted as a click; updated only when a down is not treated
     * as a double tap.
     */
    private long lastClickTime;

    private boolean clickPending = false;

    /**
     * A single instance, so removeCallbacks can cancel a click posted earlier.
     */
    private final Runnable performClickRunnable = this::performClick;

    private boolean interceptScrollDown(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Multi-finger moves never decide the direction.
                if (ev.getPointerCount() > 1) break;
                float x = ev.getX(0);
                float y = ev.getY(0);
                float dx = x - downX;
                float dy = y - downY;
                // Below the slop on both axes, the gesture stays undecided.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)
                    break;
                // Direction is judged only on the first move past the slop; later moves keep that
                // decision.
                if (!tapCandidate)
                    break;
                if (scrollDownListener != null) {
                    // Downward and steeper than wide: dx=10, dy=40 starts a scroll-down, while
                    // dx=40, dy=10 or any upward dy leaves the gesture to the pager.
                    if (!scrollingDown && dy > 0 && Math.abs(dx) < Math.abs(dy)) {
                        scrollingDown = true;
                    }
                }
                tapCandidate = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX(0);
                downY = ev.getY(0);
                scrollingDown = false;
                tapCandidate = true;
                break;
            }
            default:
                break;
        }
        // Once true, it stays true until the next down, so every later event of the gesture is
        // intercepted.
        return scrollingDown;
    }

    private void handleTapEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (this.isClickable()) {
                // A new down cancels a click still waiting from the previous tap.
                this.removeCallbacks(performClickRunnable);
                clickPending = true;
                // Example: a tap at 0 ms whose up comes at 100 ms posts a click for about 600 ms.
                // A down at 300 ms removes that post and, being within 500 ms, is not counted
                // either, so the double tap produces no click.
                long currentTimeMillis = System.currentTimeMillis();
                // Exclude the processing of double touch events
                if (currentTimeMillis - lastClickTime < CLICK_DELAY_MS) {
                    clickPending = false;
                } else {
                    lastClickTime = currentTimeMillis;
                }
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // There are two fingers pressing down, or one of the pressing
            clickPending = false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX(0);
            float y = ev.getY(0);
            // Uses the down point stored by interceptScrollDown, which ViewGroup calls on each
            // ACTION_DOWN inside super.dispatchTouchEvent.
            float dx = x - downX;
            float dy = y - downY;
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                clickPending = false;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (this.isClickable()) {
                if (clickPending) {
                    // Delayed so that a following down can still cancel it.
                    postDelayed(performClickRunnable, CLICK_DELAY_MS);
                }
            }
        }
    }

    /**
     * 根据某个view的tag找到自身的child
     * @param tag tag
     * @return  the matching child, or null
     */
    public View findChildByTag(int tag){

        View result = null;

        // Returns the first child whose tag equals the boxed Integer value of tag, or null when
        // none match.
        for(int i = 0; i < this.getChildCount(); i++){
            View v = this.getChildAt(i);
            if(v.getTag().equals(tag)){
                result = v;
                break;
            }
        }

        return  result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs first, so tap tracking sees every event, including those that are later intercepted
        // or consumed by children.
        this.handleTapEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting takes the rest of the gesture away from children once a scroll-down is
        // decided.
        if (interceptScrollDown(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                if (scrollDownListener != null) {
                    // Fires when a scroll-down gesture is released, not when it begins.
                    if (scrollingDown) {
                        scrollDownListener.onScrollDownStart();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Reports the total offset from the down point, not the change since the previous
                // event.
                if (scrollingDown) {
                    if (event.getPointerCount() > 1) break;
                    float x = event.getX(0);
                    float y = event.getY(0);
                    float dx = x - downX;
                    float dy = y - downY;
                    if (scrollDownListener != null) {
                        if (scrollingDown) {
                            scrollDownListener.onScrolling(dx, dy);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // Consuming every event while scrolling down keeps ViewPager from paging during the drag.
        return scrollingDown || super.onTouchEvent(event);
    }

    public void setOnScrollDownListener(OnScrollDownListener scrollDownListener) {
        this.scrollDownListener = scrollDownListener;
    }
}
