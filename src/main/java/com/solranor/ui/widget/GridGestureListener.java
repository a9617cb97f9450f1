package com.solranor.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns taps and long presses on a VerticalGridView into clicks and long clicks of the item under
 * them.
 */
class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final VerticalGridView gridView;

    GridGestureListener(VerticalGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        gridView.handleItemClick((int) e.getX(), (int) e.getY(), false);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        gridView.handleItemClick((int) e.getX(), (int) e.getY(), true);
    }
}
