package com.solranor.horizontalrefreshlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The layout manager of HorizontalListView: a horizontal, non-reversed list that scrolls along
 * its row. setScrollEnabled switches the cross (vertical) scrolling, which starts off.
 */
public class LinearLayoutManagerWithScrollLeft extends LinearLayoutManager {

    private boolean scrollEnabled = false;

    public LinearLayoutManagerWithScrollLeft(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

    /** Scrolls the list by dx, dy pixels with an animation. */
    public void smoothScrollBy(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.smoothScrollBy(dx, dy);
    }
}
