/*
 * Callback for a long press on an item at a position in a ViewGroup; it returns a boolean result.
 */
package com.solranor.im.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface ItemLongClickListener<T extends ViewGroup> {
    boolean onItemLongClick(T recyclerView, View itemView, int position, int id);
}
