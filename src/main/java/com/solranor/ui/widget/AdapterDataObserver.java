package com.solranor.ui.widget;

import android.database.DataSetObserver;

/**
 * Lays a VerticalGridView out again when its adapter's data changes.
 */
class AdapterDataObserver extends DataSetObserver {
    private final VerticalGridView gridView;

    AdapterDataObserver(VerticalGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onChanged() {
        gridView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        gridView.requestLayout();
    }
}
