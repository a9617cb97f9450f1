/*
 * FrameLayout that draws its children through a CornerClipper, set up from the t styleable's
 * stroke width, stroke colour and four corner radii, with ignorePadding always on. dispatchDraw
 * hands the clipper a callback to the normal child drawing; with no children it draws directly.
 * The setters only forward to the clipper.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

/**
 * 通用边框实现
 *
 * */
public class BorderViewGroup extends FrameLayout {
    private final CornerClipper border = new CornerClipper();

    public BorderViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public BorderViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Null attrs are accepted here, so a view built in code gets 0 widths and radii and a
        // transparent stroke.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.t,0, 0);
        try {
            border.setStrokeWidthPx(a.getDimensionPixelOffset(R.styleable.t_borderStrokeWidth, 0));
            border.setStrokeColor(a.getColor(R.styleable.t_borderStrokeColor, Color.parseColor("#00000000")));
            border.setCornerRadiiPx(
                    a.getDimensionPixelOffset(R.styleable.t_topLeftRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.t_topRightRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.t_bottomLeftRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.t_bottomRightRadius, 0)
            );
        } finally {
            a.recycle();
        }

        border.setIgnorePadding(true);  // 无论如何都忽略padding计算
    }

    public void setCornerRadii(float topLeft, float topRight,
                               float bottomRight, float bottomLeft) {
        border.setCornerRadiiPx(topLeft, topRight, bottomRight, bottomLeft);
    }

    public void setPaddings(int topLeft, int topRight,
                            int bottomRight, int bottomLeft) {
        // Values go to setCornerRadiiDp: corner radii in dp.
        border.setCornerRadiiDp(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // No children means nothing to clip, so the clipper is bypassed.
        if (getChildCount() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        border.drawClipped(this, canvas, () -> BorderViewGroup.this.superDispatchDraw(canvas));
    }

    // 独立的子元素绘制方法
    private void superDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setBorderColor(int color) {
        // Stroke colour of the border the clipper draws.
        border.setStrokeColor(color);
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidthPx(width);
    }

    public void setBorderWidthDp(int width) {
        border.setStrokeWidthDp(width);
    }
}
