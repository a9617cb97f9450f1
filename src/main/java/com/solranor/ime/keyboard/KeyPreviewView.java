/*
 * Draws a key-press preview bubble: a rounded rectangle of a set size with one label centered on
 * it. Callers set size, key height, corner radius, colors and text size, then call showText, which
 * requests layout and a redraw. onMeasure reports exactly the set size, ignoring the parent's
 * specs. With orientation 2 the label runs down a vertical path centered on the key height;
 * otherwise it is drawn as one horizontal line.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class KeyPreviewView extends View {
    private int height;
    private int width;
    private String text;
    private TextPaint textPaint;
    private Path path;
    /**
     * Corner radius in pixels; it stays 0 until setCornerRadius is called.
     */
    private int radius;
    private RectF rect;
    private Paint backgroundPaint;
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    private int orientation;
    /**
     * Height used to center the label, which can differ from the view height set through setSize.
     */
    private int keyHeight;
    private Paint.FontMetricsInt pathFontMetrics;

    public KeyPreviewView(Context context) {
        this(context, null);
    }

    public KeyPreviewView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/white");
        textPaint.setTypeface(typeface);
        this.path = new Path();
        // Two metric caches are kept, one for each drawing mode; both are filled only by
        // setTextSize, so text size must be set before drawing for the offsets to be nonzero.
        pathFontMetrics = new Paint.FontMetricsInt();
        rect = new RectF();
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void showText(String text, int orientation) {
        this.orientation = orientation;
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        // Does not request layout itself; the new size is measured on the next layout pass, such
        // as the one showText requests.
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text)) return;
        float x;
        rect.set(0f, 0f, width, height);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // text runs vertically along a path
        if (orientation == 2) {
            x = textPaint.measureText(text);
            float left = (width / 2f);
            // The path starts half the unused key height down, so a label 40 long on a 100-high
            // key runs from 30 to 70.
            float top = ((keyHeight - x) / 2);
            path.moveTo(left, top);
            path.lineTo(left, top + x);
            // The path is built fresh for each draw and rewound afterwards, so segments from
            // earlier frames do not pile up.
            canvas.drawTextOnPath(text, path, 0, pathFontMetrics.bottom, textPaint);
            path.rewind();
            return;
        }

        x = textPaint.measureText(text);
        // Centers the text width across the view and puts the baseline half a key height down,
        // shifted by the font's bottom metric.
        canvas.drawText(text, (width - x) / 2, keyHeight / 2f + fontMetrics.bottom, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        backgroundPaint.setColor(color);
    }

    public void setCornerRadius(int radius) {
        this.radius = radius;
    }

    public void setKeyHeight(int height) {
        this.keyHeight = height;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        textPaint.getFontMetricsInt(pathFontMetrics);
        textPaint.getFontMetricsInt(fontMetrics);
        invalidate();
    }
}
