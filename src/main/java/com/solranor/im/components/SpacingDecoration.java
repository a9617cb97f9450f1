/*
 * Pads each item with spacing on its right, top and bottom, and pads the item at adapter position
 * 0 on its left as well. In a row this gives one gap between items plus a leading gap.
 */
package com.solranor.im.components;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so left stays 0 for every item except the first.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = spacing;
        outRect.bottom = spacing;
        outRect.top = spacing;

        // Add left spacing for the first item only
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
    }
}
