/*
 * Callback for a click on an item at a position in a ViewGroup.
 */
package com.solranor.im.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface ItemClickListener<T extends ViewGroup> {
    void onItemClick(T recyclerView, View itemView, int position, int id);
}
