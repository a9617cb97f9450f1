/*
 * Image view whose drawing goes through a CornerClipper set up from the i styleable: stroke width
 * and colour, four corner radii, circle, drawBorder, border colour and ignorePadding. onDraw hands
 * the clipper a callback that runs the plain AppCompatImageView drawing; with no drawable it draws
 * directly. The setters only forward to the clipper and call no invalidate, so changes show at the
 * next redraw.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solranor.im.R;

/**
 * 圆角边框图片
 *
 * */
public class BorderImageView extends AppCompatImageView {
    /**
     * Holds every border and corner setting; the view keeps no copy.
     */
    private final CornerClipper border = new CornerClipper();

    public BorderImageView(Context context) {
        this(context,null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.i,0, 0);
        try{
            // 基础边框设置
            border.setStrokeWidthPx(a.getDimensionPixelOffset(R.styleable.i_borderStrokeWidth, 0));
            border.setStrokeColor(a.getColor(R.styleable.i_borderStrokeColor, Color.parseColor("#00000000")));
            border.setCornerRadiiPx(
                    a.getDimensionPixelOffset(R.styleable.i_topLeftRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.i_topRightRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.i_bottomLeftRadius, 0),
                    a.getDimensionPixelOffset(R.styleable.i_bottomRightRadius, 0)
            );

            // 图片特有设置
            border.setCircle(a.getBoolean(R.styleable.i_circle, false));
            border.setDrawBorder(a.getBoolean(R.styleable.i_drawBorder, false));
            border.setBorderColor(a.getColor(R.styleable.i_borderColor, Color.parseColor("#00000000")));
            border.setIgnorePadding(a.getBoolean(R.styleable.i_ignorePadding, false));
        } finally {
            a.recycle();
        }
    }

   // 圆角设置方法
    public void setRoundEnabled(boolean roundEnabled) {
        // Sets the clipper's circle flag, the same one the circle attribute sets.
        border.setCircle(roundEnabled);
    }

    public void setCircleEnabled(boolean circleEnabled) {
        // Sets the clipper's drawBorder flag, the one the drawBorder attribute sets.
        border.setDrawBorder(circleEnabled);
    }

    public void setCornerRadii(float topLeft, float topRight,
                               float bottomRight, float bottomLeft) {
        border.setCornerRadiiPx(topLeft, topRight, bottomRight, bottomLeft);
    }

    public void setPaddings(int topLeft, int topRight,
                            int bottomRight, int bottomLeft) {
        // Values go to setCornerRadiiDp, so they are corner radii in dp.
        border.setCornerRadiiDp(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable there is nothing to clip, so the clipper is skipped.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        border.drawClipped(this, canvas, () -> BorderImageView.this.superOnDraw(canvas));
    }

    // 原始图片绘制方法
    private void superOnDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 边框设置方法
    public void setBorderColor(int color) {
        border.setStrokeColor(color);
    }

    public void setBorderWidth(int width) {
        border.setStrokeWidthPx(width);
    }

    public void setBorderWidthDp(int width) {
        border.setStrokeWidthDp(width);
    }

    public void setCoverColor(int color) {
        // Sets the clipper's border colour (the borderColor attribute), whereas setBorderColor
        // sets the stroke colour.
        border.setBorderColor(color);
    }

    public void setIgnorePadding(boolean ignore) {
        border.setIgnorePadding(ignore);
    }
}
