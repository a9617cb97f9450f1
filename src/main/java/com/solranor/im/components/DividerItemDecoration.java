/*
 * Draws a drawable divider below and to the right of every visible RecyclerView child.
 * getItemOffsets reserves space on each item: the drawable's intrinsic width on the right and its
 * intrinsic height at the bottom. onDraw then paints the two divider strips into that space
 * beneath the items.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        this(context, R.drawable.Cd);
    }

    public DividerItemDecoration(Context context, int resId) {
        // The drawable's intrinsic width and height set both the reserved gap and the drawn strip
        // size.
        divider = ContextCompat.getDrawable(context, resId);
    }

    /**
     * Bottom strips run from the child's left margin edge to past its right margin by one divider
     * width, which covers the corner where they meet the right strips. Example: a child with left
     * 0, right 100, bottom 50, no margins and a 2 by 2 divider gets bounds 0,50 to 102,52.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Right strips span the child's height including its top and bottom margins, starting at the
     * right margin edge. With right 100 and a divider 2 wide, the strip covers x 100 to 102.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the same right and bottom insets, so the final
        // row and column also carry a divider.
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }
}
