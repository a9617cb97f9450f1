/*
 * Spaces RecyclerView items along one axis. The first item gets firstSpacing before it, each later
 * item gets spacing before it, and the last item also gets lastSpacing after it. An optional
 * OffsetFilter can set an item's offsets itself instead.
 */
package com.solranor.im.components;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private int spacing;
    private int firstSpacing;
    private int lastSpacing;
    private final int orientation;

    private OffsetFilter filter;

    public ListSpacingDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
        this.firstSpacing = spacing;
        this.lastSpacing = spacing;
    }

    public ListSpacingDecoration setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
        return this;
    }

    public ListSpacingDecoration setLastSpacing(int lastSpacing) {
        this.lastSpacing = lastSpacing;
        return this;
    }

    /**
     * Return true after writing outRect to keep those offsets; on false the default rule
     * overwrites whatever was written.
     */
    public interface OffsetFilter {
        boolean onCustomOffsets(@NonNull Rect outRect, int itemCount, int itemPos);
    }

    public void setFilter(OffsetFilter filter) {
        this.filter = filter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        // Items without an adapter position get no offsets set here.
        if (position < 0) {
            return;
        }

        if (parent.getAdapter() == null) {
            return;
        }

        int itemCount = parent.getAdapter().getItemCount();
        if (filter == null || !filter.onCustomOffsets(outRect, itemCount, position)) {
            if (orientation == VERTICAL) {
                // Position 0 is tested before the last-item case, so a single item gets
                // firstSpacing but no lastSpacing. Vertical example with 3 items, spacing 8, first
                // 16 and last 24: the tops are 16, 8 and 8, and the last item's bottom is 24.
                if (position == 0) {
                    outRect.set(0, firstSpacing, 0, 0);
                } else if (itemCount > 0 && position == itemCount - 1) {
                    outRect.set(0, spacing, 0, lastSpacing);
                } else {
                    outRect.set(0, spacing, 0, 0);
                }
            } else {
                if (position == 0) {
                    outRect.set(firstSpacing, 0, 0, 0);
                } else if (itemCount > 0 && position == itemCount - 1) {
                    outRect.set(spacing, 0, lastSpacing, 0);
                } else {
                    outRect.set(spacing, 0, 0, 0);
                }
            }

        }

    }
}
