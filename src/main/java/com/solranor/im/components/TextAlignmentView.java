/*
 * A tappable two-row grid of six icons holding two separate choices: the top row picks among items
 * 0 to 2 and the bottom row among 3 to 5, one per row. onDraw lays out the cells from the view
 * size and caches their rectangles. onTouchEvent hit-tests those rectangles on a press and calls
 * selectItem, which updates that row's choice, redraws, and gives the listener the bottom-row
 * value shifted back to 0 to 2. setSelection takes the same shifted form but does not notify the
 * listener.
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

public class TextAlignmentView extends View {

    /**
     * For each item, slot 0 is the normal image and slot 1 the selected image.
     */
    private Drawable[][] drawables = new Drawable[6][2];
    /**
     * Item bounds keyed by index. They are filled only in onDraw, so a touch before the first draw
     * matches nothing.
     */
    private SparseArray<Rect> rects = new SparseArray<>();
    private int lastSelection;
    /**
     * Stored as an absolute item index from 3 to 5. The listener and setSelection see it minus 3.
     */
    private int jagSelection;
    private int itemSize;
    private OnSelectionChangedListener listener;

    public TextAlignmentView(Context context) {
        this(context, null);
    }

    public TextAlignmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAlignmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        lastSelection = 0;
        jagSelection = 3;

        int[][] resIds = {
                {R.drawable.Fd, R.drawable.Gd},
                {R.drawable.Dd, R.drawable.Ed},
                {R.drawable.Hd, R.drawable.Id},
                {R.drawable.vj, R.drawable.wj},
                {R.drawable.oj, R.drawable.pj},
                {R.drawable.mj, R.drawable.nj}
        };
        for (int i=0; i<6; i++) {
            for (int j=0; j<2; j++) {
                drawables[i][j] = ContextCompat.getDrawable(context, resIds[i][j]);
            }
        }

        // Every cell uses the first image's intrinsic width. A drawable with no intrinsic size
        // reports a non-positive value, hence the 50 dp fallback.
        itemSize = drawables[0][0].getIntrinsicWidth();
        if (itemSize <= 0) {
            itemSize = DensityUtils.dp2px(context, 50);
        }
    }

    private void selectItem(int index) {
        if (index < 3) {
            lastSelection = index;
        } else {
            jagSelection = index;
        }
        invalidate();

        if (listener != null) {
            listener.onSelectionChanged(lastSelection, jagSelection - 3);
        }
    }

    public void setSelection(int last, int jag) {
        this.lastSelection = last;
        this.jagSelection = jag + 3;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Leftover space is split into equal gaps: four across the three columns and three around
        // the two rows. Example: a 400 by 300 view with itemSize 100 gives hspacing 25 and
        // vspacing 33, so cells sit at x 25, 150 and 275 and rows at y 33 and 166.
        int hspacing = (width - itemSize * 3)/4;
        int vspacing = (height - itemSize * 2)/3;

        for (int i=0; i<drawables.length; i++) {

            Rect bounds = rects.get(i);
            if (bounds == null) {
                bounds = new Rect();
                rects.put(i, bounds);
            }

            if (i < 3) {
                int left = hspacing * (i+1) + itemSize *i;
                int top = vspacing;
                bounds.set(left, top, left + itemSize, top + itemSize);
            } else {
                // i-2 and i-3 map bottom-row items 3 to 5 onto columns 0 to 2, so they line up
                // under the top row.
                int left = hspacing * (i-2) + (i-3) * itemSize;
                int top = vspacing * 2 + itemSize;
                bounds.set(left, top, left + itemSize, top + itemSize);
            }

            Drawable dr = null;
            if (i == lastSelection || i == jagSelection) {
                dr = drawables[i][1];
            } else {
                dr = drawables[i][0];
            }
            dr.setBounds(bounds);
            dr.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i=0; i<rects.size(); i++) {
                Rect bounds = rects.get(i);
                if (bounds.contains((int)event.getX(), (int)event.getY())) {
                    selectItem(i);
                }
            }
        }
        // Always returns true so the view gets the rest of each gesture, but only the press
        // selects an item.
        return true;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int last, int jag);
    }

    public void setAlignmentListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }
}
