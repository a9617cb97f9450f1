/*
 * Draws a row of three or four alignment icons, each with a normal and a selected drawable. onDraw
 * spaces them evenly and records each icon's rectangle in hitRects. onTouchEvent tests a down
 * event against those rectangles and passes a hit to selectAlignment, which stores it, redraws and
 * notifies the listener. setAlignment changes the selection without notifying, and touches before
 * the first draw find no rectangles.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solranor.im.R;
import com.solranor.im.utils.DensityUtils;

/**
 * Row of selectable image alignments; the fourth one is only shown when enabled by setShowExpandToHeight
 */
public class ImageAlignmentView extends View {
    private int alignment, itemSize;
    private SparseArray<Rect> hitRects;
    /**
     * Row i is one alignment; column 0 is its normal drawable and column 1 its selected one.
     */
    private Drawable[][] drawableGrid = new Drawable[4][2];
    private OnAlignmentChangedListener alignmentListener;
    private boolean showExpandToHeight;

    public ImageAlignmentView(Context context) {
        this(context, null);
    }

    public void setShowExpandToHeight(boolean showExpandToHeight) {
        // Read by onDraw and onTouchEvent, so it applies from the next draw.
        this.showExpandToHeight = showExpandToHeight;
    }

    private void selectAlignment(int index) {
        this.alignment = index;
        invalidate();
        if (this.alignmentListener != null) {
            this.alignmentListener.onAlignmentChanged(alignment);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int itemNum = showExpandToHeight ? 4 : 3;
        // The leftover width is split into equal gaps around and between the items: width 400,
        // itemSize 50 and three items give (400 - 150) / 4 = 62, so the items start at 62, 174 and
        // 286.
        int gap = (getWidth() - itemSize * itemNum) / (itemNum + 1);
        int top = (getHeight() - this.itemSize) >> 1;
        for (int i = 0; i < itemNum; i++) {
            Rect r = hitRects.get(i);
            if (r == null) {
                r = new Rect();
                this.hitRects.put(i, r);
            }
            int left = i * itemSize + (i + 1) * gap;
            r.set(left, top, left + itemSize, top + itemSize);

            // The selected column is used only for the item whose position equals alignment.
            Drawable drawable = drawableGrid[i][i == alignment ? 1 : 0];
            drawable.setBounds(r);
            drawable.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // select the alignment
                Rect r;
                // Rects from earlier draws stay in the array: only the items drawn now are hit.
                for (int i = 0; i < hitRects.size() && i < (showExpandToHeight ? 4 : 3); i++) {
                    r = hitRects.get(i);
                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        selectAlignment(i);
                    }
                }
                break;
        }
        // Returning true for every event keeps the gesture coming to this view.
        return  true;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        invalidate();
    }

    public void setAlignmentListener(OnAlignmentChangedListener listener) {
        this.alignmentListener = listener;
    }

    public ImageAlignmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageAlignmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hitRects = new SparseArray<>();
        this.alignment = 0;
        // normal and selected drawable of each alignment
        int[][] drawableRes = {
            {R.drawable.vj, R.drawable.wj},
            {R.drawable.oj, R.drawable.pj},
            {R.drawable.mj, R.drawable.nj},
            {R.drawable.rj, R.drawable.sj},
        };
        // All four alignments are loaded even when only three are shown.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 2; j++) {
                drawableGrid[i][j] = ContextCompat.getDrawable(context, drawableRes[i][j]);
            }
        }
        // The first drawable's intrinsic width sets the size of every item; drawables without an
        // intrinsic size report a value of zero or less, so a 50 dp fallback is used.
        this.itemSize = drawableGrid[0][0].getIntrinsicWidth();
        if (this.itemSize <= 0) {
            this.itemSize = DensityUtils.dp2px(context, 50);
        }
    }

    public interface OnAlignmentChangedListener {
        void onAlignmentChanged(int newAlignment);
    }
}
