/*
 * Insets each RecyclerView item on its leading side along the scroll axis and on both cross-axis
 * sides. It adds that same scroll-axis inset after the last item only, so the space between two
 * items comes from one inset.
 */
package com.solranor.im.components;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int orientation;
    /**
     * firstSpacing is the scroll-axis inset (left for HORIZONTAL, top otherwise) and also the
     * trailing inset of the last item; secondSpacing and lastSpacing are the two cross-axis
     * insets.
     */
    private final int firstSpacing;
    private final int secondSpacing;
    private final int lastSpacing;

    public EdgeSpacingDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.firstSpacing = spacing;
        this.secondSpacing = spacing;
        this.lastSpacing = spacing;
    }

    public EdgeSpacingDecoration(int orientation, int firstSpacing, int secondSpacing, int lastSpacing) {
        this.orientation = orientation;
        this.firstSpacing = firstSpacing;
        this.secondSpacing = secondSpacing;
        this.lastSpacing = lastSpacing;
    }

    /**
     * The first argument always ends up on left and right and the second on top and bottom:
     * (VERTICAL, 8, 4) gives every item left 8, top 4, right 8, and the last item also gets bottom
     * 4.
     */
    public EdgeSpacingDecoration(int orientation, int firstFirstSpacing, int secondSpacing) {
        this.orientation = orientation;
        if (orientation == HORIZONTAL) {
            this.firstSpacing = firstFirstSpacing;
            this.secondSpacing = secondSpacing;
            this.lastSpacing = secondSpacing;
        } else {
            this.firstSpacing = secondSpacing;
            this.secondSpacing = firstFirstSpacing;
            this.lastSpacing = firstFirstSpacing;
        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        int position = params.getViewAdapterPosition();
        int itemCount = parent.getAdapter().getItemCount();
        if (orientation == HORIZONTAL) {
            // Checking itemCount stops an item with no position (-1) from counting as last when
            // the adapter is empty.
            if (itemCount > 0 && position == itemCount - 1) {
                outRect.set(this.firstSpacing, this.secondSpacing, this.firstSpacing, lastSpacing);
            } else {
                outRect.set(this.firstSpacing, this.secondSpacing, 0, lastSpacing);
            }
        } else {
            if (itemCount > 0 && position == itemCount - 1) {
                outRect.set(this.secondSpacing, this.firstSpacing, lastSpacing, this.firstSpacing);
            } else {
                outRect.set(this.secondSpacing, this.firstSpacing, lastSpacing, 0);
            }
        }
    }
}
