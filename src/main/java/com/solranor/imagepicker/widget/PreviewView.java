/*
 * Draws a filled circle with a number centred in it. Call setCountSize and setCountColor first,
 * then setCount. setCount measures the text width and baseline offset with the paint's current
 * settings and stores them for onDraw. setBackgroundColor is taken over to colour only the circle.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PreviewView extends View {
    private Paint backgroundPaint;
    private TextPaint textPaint;
    private int count;

    /**
     * Cached by setCount so onDraw need not measure the text each frame.
     */
    private float textWidth;

    /**
     * Offset from the vertical centre to the text baseline.
     */
    private float textBaseline;

    public PreviewView(Context context) {
        super(context);
        initPaints();
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setCount(int count) {
        this.count = count;
        textWidth = textPaint.measureText(String.valueOf(count));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // top is negative, so with top = -20 and bottom = 5 this gives 25 / 2 - 5 = 7.5, and a
        // baseline 7.5px below centre puts the middle of the glyphs on the centre line.
        textBaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the size does not remeasure, so a later setCount is needed to refresh the cached
     * width and baseline.
     */
    public void setCountSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setCountColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the circle paint changes; the view's own background is left alone, and no redraw is
        // requested.
        backgroundPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        // The radius comes from the canvas width less the vertical padding.
        float radius = (canvas.getWidth() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        float startX = centerX - textWidth / 2f;
        float startY = centerY + textBaseline;
        canvas.drawText(String.valueOf(count), startX, startY, textPaint);
    }
}
