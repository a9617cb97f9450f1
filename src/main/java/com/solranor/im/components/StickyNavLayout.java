/*
 * A vertical container that scrolls itself by up to maxScrollHeight pixels before its nested
 * scrolling child does, so the top content collapses first and comes back once the child is at its
 * top. onMeasure adds that distance to the measured height, and onNestedPreScroll takes the part
 * of each step the container can use. The OverScroller fling is started in onNestedPreFling but
 * computeScroll only steps it after onStopNestedScroll reports the end of a non-touch scroll.
 * Scroll changes are passed to an optional listener.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import com.solranor.im.R;
import com.solranor.im.utils.Logger;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent3 {

    private static final Logger LOG = new Logger(StickyNavLayout.class);

    /**
     * A pixel offset read from the maxScrollHeight attribute, default 0. onNestedPreScroll keeps
     * getScrollY within 0 to this value.
     */
    private int maxScrollHeight;
    private OnScrollChangeListener scrollListener;
    private OverScroller scroller;
    /**
     * Gates computeScroll. It is cleared when a fling is started and set when a non-touch nested
     * scroll stops.
     */
    private boolean needsFling;

    public interface OnScrollChangeListener {
        void onScrollChange(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyNavLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.F0, defStyle, 0);
        maxScrollHeight = ta.getDimensionPixelOffset(R.styleable.F0_maxScrollHeight, 0);
        ta.recycle();
        scroller = new OverScroller(context);
    }

    @Override
    public void computeScroll() {
        if (needsFling && scroller.computeScrollOffset()) {
            LOG.log("computeScroll: " + scroller.getCurrY());
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // extend the height by the scrollable distance
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + maxScrollHeight);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX,
                                    float velocityY) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (velocityY < 0) {
            // Only upward flings (negative velocity) are started. The start is the combined scroll
            // of child and container, and Y is kept at or above 0.
            scroller.fling(0, target.getScrollY() + getScrollY(), 0, (int) velocityY, 0, 0, 0, Integer.MAX_VALUE);
        }

        needsFling = false;
        // Returning false leaves the fling to the child as well.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes,
                                       int type) {
        // Accepts every nested scroll, on any axis and of touch or non-touch type.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes,
                                       int type) {

    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            needsFling = true;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy,
                                  @NonNull int[] consumed, int type) {
        int dy1 = 0;
        boolean consume = false;

        // A downward step is taken while the container is not fully collapsed. An upward step is
        // taken only once the child cannot scroll further up and the container is not at its top.
        if (dy > 0 && getScrollY() < maxScrollHeight) {
            consume = true;
        }
        if (dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1)) {
            consume = true;
        }
        if (!consume) {
            return;
        }

        // The step is clamped so getScrollY stays within 0 to maxScrollHeight, and consumed[1]
        // reports exactly the amount used; the child gets the rest. Example: max 300, scrollY 250
        // and dy 80 give dy1 50, leaving 30 for the child.
        if (getScrollY() + dy > maxScrollHeight) {
            dy1 = maxScrollHeight - getScrollY();
            scrollBy(0, dy1);
            consumed[1] = dy1;
        } else if (getScrollY() + dy < 0) {
            dy1 = 0 - getScrollY();
            scrollBy(0, dy1);
            consumed[1] = dy1;
        } else {
            dy1 = dy;
            scrollBy(0, dy1);
            consumed[1] = dy1;
        }
    }
}
