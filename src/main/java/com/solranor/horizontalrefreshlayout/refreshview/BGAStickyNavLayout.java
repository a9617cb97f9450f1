package com.solranor.horizontalrefreshlayout.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;

/**
 * A horizontal container whose last child is its scrolling content, placed as the one child of a
 * HorizontalRefreshLayout: a pull at the content's left end refreshes, and lifting the finger at its
 * right end loads more.
 */
public class BGAStickyNavLayout extends LinearLayout {

    private HorizontalRefreshLayout refreshLayout;

    public BGAStickyNavLayout(Context context) {
        this(context, null);
    }

    public BGAStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setRefreshLayout(HorizontalRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public boolean isAtTop() {
        View content = content();
        return content == null || !content.canScrollHorizontally(-1);
    }

    public boolean isAtBottom() {
        View content = content();
        return content == null || !content.canScrollHorizontally(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshLayout != null && isAtBottom()) {
            refreshLayout.loadMore();
        }
        return handled;
    }
}
