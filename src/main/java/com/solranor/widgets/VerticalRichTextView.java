/*
 * A VerticalTextView whose layout is a VerticalTextLine. It reads three styled attributes at
 * construction, pushes them into that line, and later forwards size, scale and rect calls to it.
 * Every method that touches the line casts layout, so it relies on createLayout producing a
 * VerticalTextLine.
 */
package com.solranor.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.solranor.text.VerticalTextLayout;
import com.solranor.text.VerticalTextLine;

public class VerticalRichTextView extends VerticalTextView {

    private int maxDrawableSize;

    private int textSize;

    private int textColor;

    public VerticalRichTextView(Context context) {
        this(context, null);
    }

    public VerticalRichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices come from R.styleable: maxDrawableSize is 0, textSize is 1 and textColor is 2.
        // Missing values default to 0 px, 14 px and light gray.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalRichTextView, defStyle, 0);

        maxDrawableSize = ta.getDimensionPixelOffset(R.styleable.maxDrawableSize, 0);
        textSize = ta.getDimensionPixelSize(R.styleable.textSize, 14);
        textColor = ta.getColor(R.styleable.textColor, Color.LTGRAY);

        VerticalTextLine line = (VerticalTextLine) layout;
        line.setMaxWidth(maxDrawableSize);
        line.setInset(textSize);
        line.setBackgroundColor(textColor);

        // Recycle only after all three reads, since the array cannot be used afterwards.
        ta.recycle();
    }

    @Override
    protected VerticalTextLayout createLayout(String text, TextPaint paint) {
        return new VerticalTextLine(this, 30, text, paint);
    }

    public Rect getEmptyRect() {
        return ((VerticalTextLine) layout).getPaddedRect();
    }

    public int getMaxDrawableSize() {
        return maxDrawableSize;
    }

    public void setDrawableAspectRatio(float ratio) {
        ((VerticalTextLine) layout).applyScale(ratio);
    }

    /**
     * Updates the field and the line together, so getMaxDrawableSize matches what the line uses.
     */
    public void setMaxDrawableSize(int maxDrawableSize) {
        this.maxDrawableSize = maxDrawableSize;
        ((VerticalTextLine) layout).setMaxWidth(maxDrawableSize);
    }

}
