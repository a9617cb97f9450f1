package com.solranor.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.solranor.widgets.VerticalTextView;

/**
 * A vertical text layout that reserves a rectangular area at the padded top left corner.
 * Lines that lie beside this area start below it.
 * The reserved area is drawn with its own background color.
 */
public class VerticalTextLine extends VerticalTextLayout {
    /**
     * Last factor given to applyScale, reapplied when line spacing or text size changes so the
     * reserved area follows the new line height.
     */
    private float scale;
    /** the extra offset for the scaling of this line */
    private int extraOffset = 0;
    /** the calculated size this line will/should use */
    private int contentSize = 0;
    /** the inset of this line */
    private int inset;
    private int maxWidth;
    private Paint backgroundPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalTextLine(VerticalTextView view, int index, String text, TextPaint paint) {
        super(view, index, text, paint, false);
    }

    /**
     * Whether the line at the given position lies beside the reserved area
     */
    private boolean fits(int target) {
        // A line counts as beside the reserved area while its start offset, position times the
        // line pitch, is less than inset plus contentSize. With pitch 20, inset 4 and contentSize
        // 56, positions 0 to 2 fit and position 3 (offset 60) does not.
        return target * (getEffectiveLineHeight() + lineSpacing) < inset + contentSize;
    }

    /**
     * @return The width reduced by the reserved area, or the given width.
     */
    @Override
    protected int getLineMaxWidth(int width, int position) {
        // Lines beside the reserved area lose its height plus the inset; lines past it keep the
        // full width.
        return fits(position) ? width - extraOffset - inset : width;
    }

    /**
     * Provides the reserved rectangle at the padded top left corner
     *
     * @return the reserved rectangle
     */
    public Rect getPaddedRect() {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        // The rectangle's height is extraOffset, the scaled size, while its width is contentSize.
        int bottom = view.getPaddingTop() + extraOffset;
        int right = left + contentSize;

        return new Rect(left, top, right, bottom);
    }

    public void applyScale(float scale) {
        int rows = 0;
        float dh = getEffectiveLineHeight();
        dh += getLineSpacing();
        this.scale = scale;

        // Whole lines that fit in maxWidth, rounded down; with maxWidth 100 and a pitch of 30 this
        // gives 3.
        rows = (int) (maxWidth / dh);
        int c;

        // At scale 1 or above contentSize spans all whole lines minus the inset and extraOffset
        // shrinks by the scale; below 1 only the scaled share of maxWidth, rounded down to whole
        // lines, is used. A scale of zero makes the division infinite and the int cast saturates.
        if (scale >= 1.0f) {
            c = (int) (rows * dh);
            contentSize = c - inset;
            extraOffset = (int) (contentSize / scale);
        } else {
            c = (int) (maxWidth * scale);
            int r = (int) (c / dh);
            c = (int) (r * dh);
            contentSize = c - inset;
            extraOffset = (int) (contentSize / scale);
        }

        // The reserved area changes line widths and the measured width, so layout has to run
        // again.
        view.requestLayout();
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
        // A new width resets the scale to 1.
        applyScale(1f);
    }

    public void setInset(int newInset) {
        inset = newInset;
    }

    @Override
    public int getLineTop(int pos) {
        int top = 0;

        if (fits(pos)) {
            int lineHeight = lineHeights.get(pos);
            int bottom = height - view.getPaddingBottom();
            // Room left under the padded bottom once the reserved height and inset are taken away.
            int slack = bottom - extraOffset - inset;

            if (verticalAlign == VerticalAlign.Bottom)
                top = slack - lineHeight + inset + extraOffset;
            else if (verticalAlign == VerticalAlign.Center)
                top = (slack - view.getPaddingTop() - lineHeight) / 2 + extraOffset + inset + view.getPaddingTop();
            else
                top = view.getPaddingTop() + extraOffset + inset;
        } else {
            int lineHeight = lineHeights.get(pos);
            int bottom = height - view.getPaddingBottom();

            if (verticalAlign == VerticalAlign.Bottom)
                top = bottom - lineHeight;
            else if (verticalAlign == VerticalAlign.Center)
                top = (bottom - lineHeight) / 2;
            else
                top = view.getPaddingTop();
        }

        return top;
    }

    public void setBackgroundColor(int bg) {
        if (backgroundPaint2.getColor() != bg)
            backgroundPaint2.setColor(bg);
    }

    @Override
    public void draw(Canvas c, int adjacentLineType) {
        super.draw(c, adjacentLineType);
        // Drawn after the text, so the reserved area covers any glyphs under it.
        c.drawRect(getPaddedRect(), backgroundPaint2);
    }

    @Override
    public void setLineSpacing(float spacing) {
        super.setLineSpacing(spacing);
        applyScale(scale);
    }

    @Override
    public int measureWidth(int pos) {
        int width = super.measureWidth(pos);
        int total = view.getPaddingLeft() + view.getPaddingRight() + contentSize + inset;
        // The layout is never narrower than both paddings plus the reserved area and its inset.
        return width < total ? total : width;
    }

    @Override
    public boolean setTextSize(float size) {
        boolean resized = super.setTextSize(size);
        applyScale(scale);
        return resized;
    }
}
