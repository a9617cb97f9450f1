/*
 * Draws one red, 2-pixel, anti-aliased line from the canvas's top-left corner to its bottom-right
 * corner, using the canvas size rather than the drawable's bounds. The paint is built once in the
 * constructor and reused by every draw call, and getOpacity reports translucent so content beneath
 * stays visible.
 */
package com.solranor.im.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class DiagonalLineDrawable extends Drawable {

    private Paint linePaint;

    public DiagonalLineDrawable() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawLine(0, 0, canvas.getWidth(), canvas.getHeight(), linePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
