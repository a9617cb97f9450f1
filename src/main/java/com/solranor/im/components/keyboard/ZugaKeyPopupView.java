/*
 * Draws a horizontal strip of popup labels, one keyWidth-wide cell per item, with an optional
 * highlight rectangle behind the selected cell. Its measured size is totalWidth by keyHeight,
 * where totalWidth is keyWidth times the item count, recomputed by setKeySize and setItems.
 * setIndex moves the selection by a delta clamped to the item range, and getCurrentSelection
 * returns the item at that index. Labels use a typeface loaded from the app's assets and are drawn
 * upright, or along a vertical path when direction is 2.
 */
package com.solranor.im.components.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.solranor.ime.keyboard.Key.KeyPopup;

public class ZugaKeyPopupView extends View {

    private KeyPopup items[];
    private Rect bounds;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint;
    private Path path;
    private int direction;
    private boolean showHighlight;
    private int selectedIndex;
    private int keyHeight;
    private int keyWidth;
    private int totalWidth;

    public ZugaKeyPopupView(Context context) {
        this(context, null);
    }

    public ZugaKeyPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZugaKeyPopupView(Context context,
                            AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ZGW");
        textPaint.setTypeface(tf);
        path = new Path();
        bounds = new Rect();
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setKeySize(int keyWidth, int keyHeight) {
        this.keyWidth = keyWidth;
        this.keyHeight = keyHeight;
        // Before any items are set, totalWidth is left alone; setItems computes it once items
        // arrive.
        if (items != null && items.length != 0)
            this.totalWidth = keyWidth * items.length;
        requestLayout();
    }

    /**
     * Keeps selectedIndex, clamped through setIndex so a shorter item list cannot leave it past
     * the end.
     */
    public void setItems(boolean showHighlight, KeyPopup ... items) {
        this.items = items;
        setIndex(0);
        totalWidth = keyWidth * this.items.length;
        this.showHighlight = showHighlight;
        requestLayout();
        invalidate();
    }

    public KeyPopup getCurrentSelection() {
        // Requires items to be set; setIndex keeps selectedIndex within the array.
        return items[selectedIndex];
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (items == null || items.length == 0)
            return;
        // With a single item there is nothing to choose between, so no highlight is drawn.
        if (showHighlight && items.length > 1) {
            int left = keyWidth * selectedIndex;
            bounds.set(left, 0, left + keyWidth, keyHeight);
            canvas.drawRect(bounds, highlightPaint);
        }
        int keyIndex = 0;
        // direction 2: text is drawn along a vertical path
        if (direction == 2) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int offset = -fontMetrics.bottom;
            for (KeyPopup key : items) {
                // The cell centre is (2i+1)*keyWidth/2, e.g. keyWidth 80 and index 1 give 120,
                // then shifted left by the font's bottom metric so the sideways glyphs sit near
                // the centre line.
                int startX = ((keyIndex * 2) + 1) * keyWidth / 2 + offset;
                // Text runs down the path, so its advance width acts as its height, and startY
                // centres it in the cell.
                int textHeight = (int) textPaint.measureText(key.label);
                int startY = (keyHeight - textHeight)/2;
                int finishY = keyHeight;
                path.moveTo(startX, startY);
                path.lineTo(startX, finishY);
                canvas.drawTextOnPath(key.label, path, 0, 0, textPaint);
                // Empties the path so the next label's line does not join this one.
                path.rewind();
                keyIndex++;
            }
        } else {
            for (KeyPopup key : items) {
                // Computed in integer arithmetic before becoming a float, so keyWidth 81 at index
                // 0 gives 40, not 40.5; half the label width is then subtracted to centre it.
                float left = ((keyIndex * 2) + 1) * keyWidth / 2;
                left -= textPaint.measureText(key.label)/2;
                // keyHeight/2 is integer division; adding the font's bottom metric lowers the
                // baseline from the middle of the cell.
                float top = keyHeight / 2 + textPaint.getFontMetricsInt().bottom;
                canvas.drawText(key.label, left, top, textPaint);
                keyIndex++;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for the full strip of cells.
        setMeasuredDimension(totalWidth, keyHeight);
    }

    /**
     * Read only in onDraw, so the change shows on the next redraw.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setHighLightColor(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    /**
     * The delta is relative: with 3 items and index 2, a delta of +5 leaves the index at 2 and a
     * delta of -9 gives 0. Requires items to be non-null.
     */
    public void setIndex(int delta) {
        selectedIndex += delta;
        if (selectedIndex >= items.length)
            selectedIndex = items.length - 1;
        if (selectedIndex < 0)
            selectedIndex = 0;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }


}
