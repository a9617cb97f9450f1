/*
 * Gives each grid cell offsets so that neighbouring cells are separated by one spacing and,
 * optionally, framed by spacing at the outer edges. getItemOffsets asks getEdgeFlags which of the
 * four edges an adapter position touches, returned as bit flags. It then gives each interior side
 * spacing only on the left and top, so a single gap appears between neighbours. Edge sides get
 * spacing only when includeEdge is set. The grid shape is worked out from the adapter's item count
 * and the span count alone.
 */
package com.solranor.im.components;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>A {@link RecyclerView} item decoration for GridLayoutManager</p>
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {


    public static final int ORIENTATION_HORIZONTAL = GridLayoutManager.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = GridLayoutManager.VERTICAL;

    /**
     * Bit flags that getEdgeFlags combines, so one item can carry several; for example, position 0
     * always gets LEFT and TOP.
     */
    private static final int EDGE_LEFT = 1 << 0;
    private static final int EDGE_TOP = 1 << 1;
    private static final int EDGE_RIGHT = 1 << 2;
    private static final int EDGE_BOTTOM = 1 << 3;

    /**
     * 排列方向
     */
    private final int orientation;


    /**
     * 网格格数
     */
    private final int spanCount;

    /**
     * 格间距
     */
    private final int spacing;

    /**
     * {@code true} if decoration should be added to the edges as well
     */
    private final boolean includeEdge;

    /**
     * @param orientation  {@link #ORIENTATION_HORIZONTAL}
     *                     or {@link #ORIENTATION_VERTICAL}
     * @param spacing      space between grid cells in pixels
     * @param spanCount    the number of grid cells per line
     * @param includeEdges {@code true} if decoration should be added to the edges as well
     */
    public GridSpacingDecoration(int orientation, int spacing, int spanCount, boolean includeEdges) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.includeEdge = includeEdges;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EdgeFlags {
    }

    /**
     * Splits a position into a line-like index grid and a column-like index span, then compares
     * them with the first and last values. For example, in horizontal orientation with spanCount 3
     * and 7 items, position 6 gives grid 2 and span 0, and lastGrid is 6 / 3 = 2, so the result is
     * LEFT and BOTTOM. An empty adapter returns no flags, and getItemOffsets then treats the item
     * as interior.
     */
    private int getEdgeFlags(int position, int itemCount) {
        int edge = 0;
        if (itemCount <= 0) {
            return 0;
        }

        int lastIndex = itemCount - 1;
        int remainder = lastIndex % spanCount;

        int grid;
        int span;
        int lastGrid;
        int lastSpan;
        if (orientation == ORIENTATION_HORIZONTAL) {
            grid = position / spanCount;
            span = position - (grid * spanCount);
            lastGrid = lastIndex / spanCount;
            lastSpan = spanCount - 1;
        } else {
            span = position / spanCount;
            grid = position - (span * spanCount);
            lastSpan = lastIndex / spanCount;
            lastGrid = spanCount - 1;
        }

        if (span == 0) {
            edge |= EDGE_LEFT;
        }
        if (grid == 0) {
            edge |= EDGE_TOP;
        }
        if (span == lastSpan) {
            edge |= EDGE_RIGHT;
        }
        if (grid == lastGrid) {
            edge |= EDGE_BOTTOM;
        }

        return edge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without an adapter there is no item count to place the view against, so the offsets are
        // left as they were passed in.
        if (parent.getAdapter() == null) return;
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int edgeFlags = getEdgeFlags(position, itemCount);

        int left, right, top, bottom;
        // Left and top carry the gap between neighbours, while right and bottom stay 0 except at
        // an edge. With spacing 8 and includeEdge false, an interior cell gets (8, 8, 0, 0), and a
        // cell flagged only LEFT and TOP gets (0, 0, 0, 0).
        left = (edgeFlags & EDGE_LEFT) > 0 ?
                (includeEdge ? spacing : 0) : spacing;
        right = (edgeFlags & EDGE_RIGHT) > 0 ?
                (includeEdge ? spacing : 0) : 0;
        top = (edgeFlags & EDGE_TOP) > 0 ?
                (includeEdge ? spacing : 0) : spacing;
        bottom = (edgeFlags & EDGE_BOTTOM) > 0 ?
                (includeEdge ? spacing : 0) : 0;
        outRect.set(left, top, right, bottom);
    }
}
