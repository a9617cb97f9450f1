/*
 * Lays out RecyclerView items in a left-to-right row and turns off predictive item animations.
 * Vertical scrolling follows a flag that starts false and is changed with setScrollEnabled. Any
 * IndexOutOfBoundsException thrown during a layout pass is caught and logged.
 */
package com.solranor.horizontalrefreshlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = false;

    public HorizontalLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The stack trace is printed and the pass ends without rethrowing, so the RecyclerView
        // keeps whatever state the failed pass left.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }
}
