/*
 * Draws a filled, semi-transparent white pie wedge that grows clockwise from twelve o'clock as
 * progress rises toward 100; setProgress stores the value and requests a redraw.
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

/**
 * 圆形进度view
 *
 * */
public class CircleProgressView extends View {
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private RectF arcBounds;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.parseColor("#aaffffff"));
        fillPaint.setStyle(Paint.Style.FILL);
        this.arcBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 每次重新计算矩形区域
        arcBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        // 绘制进度弧，进度为0到100，表示angle为0-360°的区间
        canvas.drawArc(arcBounds, -90, 360 * progress / 100, true, fillPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
