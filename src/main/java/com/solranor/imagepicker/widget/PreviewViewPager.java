/*
 * ViewPager that can be locked, ignores multi-touch gestures so a child can handle them, and
 * swallows the IllegalArgumentException the base intercept can throw. It records the last
 * disallow-intercept request. While that is set, multi-pointer events are still sent with
 * interception briefly allowed again.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {

    /**
     * When false, the pager never intercepts, so children get every touch and swiping between
     * pages is blocked.
     */
    private boolean scrollEnabled = true;
    private int touchSlop;
    private boolean disallowIntercept = false;

    public PreviewViewPager(Context context) {
        this(context, null);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isDisallowIntercept() {
        return disallowIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Two or more pointers go to the child, so a pinch on a page is not taken as a page swipe.
        if (!scrollEnabled || event.getPointerCount() > 1) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                // Treating the exception as "do not intercept" lets the gesture go on in the
                // child.
                return false;
            }
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored before passing the request on, so dispatchTouchEvent can tell whether a child
        // asked the pager to stay out.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);

    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // For a multi-pointer event after a child disallowed interception, the flag is cleared for
        // this one dispatch and set again afterwards, so the child keeps its request for later
        // events.
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
