/*
 * Horizontal scroll view that shares each touch gesture with a sibling "brother" view. ACTION_DOWN
 * and early moves go to both. Once the finger travels past the touch slop, the gesture is
 * assigned: if the content already sits at the edge in the drag direction, the rest goes only to
 * the brother; otherwise it goes only to this view, and the brother gets a cancel. Without a
 * brother it behaves like a plain HorizontalScrollView.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.solranor.im.utils.Logger;

public class ProhibitOverScrollHorizontalScrollView extends HorizontalScrollView {

    private View brotherView;
    private boolean intercepting = false;
    private boolean overScrolled = false;
    private float downX;
    private final int touchSlop;

    public ProhibitOverScrollHorizontalScrollView(Context context) {
        this(context, null);
    }

    /**
     * Maximum scrollX: the child's width minus the inner width, floored at 0. For example, a 1200
     * px child in a 1000 px view with 20 px padding on each side gives 1200 - 960 = 240.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            scrollRange = Math.max(0,
                    getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        }
        return scrollRange;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (brotherView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Without exactly one child, a brother-linked view takes no part in touch handling.
        if (getChildCount() != 1) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            super.dispatchTouchEvent(ev);
            brotherView.dispatchTouchEvent(ev);

            // Each gesture starts undecided. downX anchors the slop test.
            intercepting = overScrolled = false;
            downX = ev.getX();
            return true;
        }

        // After the decision, each event goes to one side only and is always consumed.
        if (intercepting) {
            if (overScrolled) {
                brotherView.dispatchTouchEvent(ev);
            } else {
                super.dispatchTouchEvent(ev);
            }
            return true;
        }

        super.dispatchTouchEvent(ev);
        brotherView.dispatchTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            float currentX = ev.getX();


            if (Math.abs(downX - currentX) < touchSlop) {
                // Not enough
            } else {

                int scrollRange = getScrollRange();
                Logger.getInstance().log("scrollRange: " + scrollRange);
                Logger.getInstance().log("getScrollX: " + getScrollX());
                // A positive downX - currentX means the finger moved left, which scrolls the
                // content toward its right end. If scrollX is already at the range, the gesture
                // belongs to the brother. The mirror case is at scrollX 0 with a rightward drag.
                if (getScrollX() >= scrollRange && downX - currentX > 0) {
                    // to the right end
                    overScrolled = true;
                } else if (getScrollX() <= 0 && downX - currentX < 0) {
                    overScrolled = true;
                }

                intercepting = true;
            }
        }

        if (intercepting) {
            // Runs only on the deciding move. The brother already received it, so it is re-sent as
            // ACTION_CANCEL to end the brother's sequence. The original action is then restored
            // because the event object is shared with the caller.
            if (!overScrolled) { // Cancel the brother's touch sequence

                int action = ev.getAction();
                ev.setAction(MotionEvent.ACTION_CANCEL);
                brotherView.dispatchTouchEvent(ev);
                ev.setAction(action);

            }
        }

        return true;
    }

    public void setBrother(View brother) {
        brotherView = brother;
    }

    public ProhibitOverScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProhibitOverScrollHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
}
