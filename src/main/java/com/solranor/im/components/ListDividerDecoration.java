/*
 * Draws a drawable divider after each item of a linear RecyclerView list and reserves room for it.
 * getItemOffsets adds the divider's intrinsic height below each item in vertical lists, or its
 * intrinsic width to the right in horizontal lists. onDraw then paints the divider into that same
 * strip using each child's decorated bounds. Both paths skip the same items: adapter positions in
 * the excluded set, position 0 when includeFirst is off, and the last position when includeLast is
 * off. The setters only change fields, so their effect shows the next time RecyclerView asks for
 * offsets or draws.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView最简单的分割线实现类
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int ORIENTATION_HORIZONTAL = LinearLayoutManager.HORIZONTAL;

    public static final int ORIENTATION_VERTICAL = LinearLayoutManager.VERTICAL;

    /**
     * 方向
     */
    private final int orientation;

    /**
     * list divider
     */
    private Drawable divider;

    /**
     * 不绘制分割线的位置
     */
    private final Set<Integer> excludedTypes = new HashSet<>();

    /**
     * 是否显示第一个分割线
     * default is true
     */
    private boolean includeFirst = true;

    /**
     * 是否显示最后一个分割线
     * default is true
     */
    private boolean includeLast = true;

    /**
     * 分割线坐标点
     */
    private final Rect tmpBounds = new Rect();


    /**
     * A null divider falls back to a drawable resource, so the decoration starts with a divider.
     * Any orientation value other than ORIENTATION_VERTICAL takes the horizontal path in both
     * getItemOffsets and onDraw.
     */
    public ListDividerDecoration(Context context, int orientation, @Nullable Drawable divider) {
        if (divider == null) {
            this.divider = ContextCompat.getDrawable(context, R.drawable.nd);
        } else {
            this.divider = divider;
        }
        this.orientation = orientation;
    }

    /**
     * 绘制竖直分割线
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        // The save/restore pair keeps the padding clip below from affecting whatever is drawn
        // after this decoration.
        canvas.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int childCount = parent.getChildCount();
        boolean drawDivider;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int position = params.getViewAdapterPosition();

            // These are the same skip rules as getItemOffsets, so nothing is drawn where no space
            // was reserved.
            drawDivider = !excludedTypes.contains(position) && !(position == 0 && !includeFirst);

            // This holds the last index rather than a count; for example, it is 9 for ten items.
            int adapterCount = parent.getAdapter().getItemCount() - 1;
            if (adapterCount == position && !includeLast) {
                drawDivider = false;
            }

            if (drawDivider) {
                // The divider's right edge is the child's decorated right edge shifted by its X
                // translation, so dividers follow items while they animate. The intrinsic width is
                // then measured back from that edge into the reserved strip.
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, tmpBounds);
                final int right = tmpBounds.right + Math.round(child.getTranslationX());
                final int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制水平分割线
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi - NewApi lint fails to handle overrides.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();
        boolean drawDivider;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int position = params.getViewAdapterPosition();

            drawDivider = !excludedTypes.contains(position) && !(position == 0 && !includeFirst);

            int adapterCount = parent.getAdapter().getItemCount() - 1;

            if (adapterCount == position && !includeLast) {
                drawDivider = false;
            }

            // Bounds come from RecyclerView here rather than the layout manager, and tmpBounds is
            // reused for each child so the draw loop allocates no Rect.
            parent.getDecoratedBoundsWithMargins(child, tmpBounds);
            if (drawDivider) {
                // The bottom edge follows the child's Y translation, and the divider rises by its
                // intrinsic height into the space that getItemOffsets added under the item.
                final int bottom = tmpBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no divider there is nothing to draw, so no space is reserved.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewAdapterPosition();

        //If the first divider is not included
        if (position == 0 && !includeFirst) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        //If the last divider is not included, the last divider can not be drawn
        int itemCount = parent.getAdapter().getItemCount();
        // The itemCount > 0 check stops an empty adapter from treating position -1 as its last
        // item.
        if (itemCount > 0 && position == (itemCount - 1) && !includeLast) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        //If the position is excluded, no dividers are drawn to this View
        if (excludedTypes.contains(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Vertical lists get space under each item and horizontal lists get it to the right,
        // matching where the draw methods place the divider.
        if (orientation == ORIENTATION_VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    // Draws the dividers for the current orientation
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        // A vertical list is separated by horizontal lines and a horizontal list by vertical
        // lines, which is why the method names are crossed.
        if (orientation == ORIENTATION_VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    /**
     * Exclude the item at the given position
     */
    public ListDividerDecoration excludeViewType(int viewType) {
        // The stored value is compared with adapter positions in getItemOffsets and in both draw
        // loops. Duplicate adds are absorbed by the set.
        excludedTypes.add(viewType);
        return this;
    }

    /**
     * Draw the divider again for the given position
     */
    public ListDividerDecoration unexcludeViewType(int viewType) {
        excludedTypes.remove(viewType);
        return this;
    }

    /**
     * 是否显示最后一条分割线
     * Need to draw a last divider
     */
    public ListDividerDecoration setIncludeLast(boolean includeLast) {
        this.includeLast = includeLast;
        return this;
    }

    /**
     * Both this method and setShowEndDivider forward to setIncludeLast.
     */
    public void setShowLastDivider(boolean showLastDivider) {
        setIncludeLast(showLastDivider);
    }

    public void setShowEndDivider(boolean showEndDivider) {
        setIncludeLast(showEndDivider);
    }

    /**
     * This sets includeFirst, the flag that getItemOffsets and both draw loops check for position
     * 0.
     */
    public void setShowHeaderDivider(boolean showHeaderDivider) {
        includeFirst = showHeaderDivider;
    }

    /**
     * Passing null turns the decoration off: getItemOffsets returns zero offsets and onDraw
     * returns early.
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /** The divider's width in pixels, 0 without a divider. */
    public int getDividerWidth() {
        // This follows Drawable.getIntrinsicWidth, which returns -1 for a drawable without an
        // intrinsic size.
        return divider == null ? 0 : divider.getIntrinsicWidth();
    }
}
