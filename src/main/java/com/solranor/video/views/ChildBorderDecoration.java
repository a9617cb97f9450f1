/*
 * Draws a thin translucent outline around each visible RecyclerView item. getItemOffsets reserves
 * half a dp around every item and stores that width as the stroke width that onDraw later reads.
 * onDraw strokes each child's bounds pushed out by half that width, so the line falls inside the
 * reserved gap.
 */
package com.solranor.video.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.utils.DensityUtils;

public class ChildBorderDecoration extends RecyclerView.ItemDecoration {
    private Paint borderPaint;

    public ChildBorderDecoration(){
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#22ffffff"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int borderWidth = DensityUtils.dpToPx(parent.getContext(), 0.5f);
        // Only position 0 gets a left inset; later items use the previous item's right inset, so
        // neighbours share one border line.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(borderWidth, borderWidth, borderWidth, borderWidth);
        } else {
            outRect.set(0, borderWidth, borderWidth, borderWidth);
        }
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        c.save();
        float verticalOffset = borderPaint.getStrokeWidth() / 2;
        float horizontalOffset = verticalOffset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() - horizontalOffset, child.getTop() - verticalOffset,
                    child.getRight() + horizontalOffset, child.getBottom() + verticalOffset, borderPaint);
        }
        c.restore();
    }
}
