/*
 * Draws a vertical bar that fills from the bottom. The whole canvas is painted in the background
 * color, then a rectangle in the progress color covers the lower part in proportion to the
 * percentage set through setProgress.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VerticalProgressView extends View {
    private Paint paint;
    private int backgroundColor = Color.parseColor("#cccccc");
    private int progressColor = Color.parseColor("#3d6891");
    private float progress;
    private RectF rect;

    public VerticalProgressView(Context context) {
        this(context, null);
    }

    public VerticalProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(progressColor);
        // Progress is a percentage. For example, height 200 and progress 25 give a top of 200 -
        // 0.25 × 200 = 150, so the bottom 50 pixels are filled. Values are not clamped.
        canvas.drawRect(0, height - progress / 100 * height, width, height, paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules a redraw, so onDraw picks up the new value.
        invalidate();
    }
}
