package com.solranor.horizontalrefreshlayout;

import android.view.View;

/**
 * Click on a list item: the clicked view, a group or type the list chooses, and the position.
 * A long click also passes a child index and where it was pressed (or zeros); most lists don't
 * report long clicks, so it does nothing unless overridden.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int section, int position);

    default void onItemLongClick(View view, int section, int position, int x, int y) {
    }
}
