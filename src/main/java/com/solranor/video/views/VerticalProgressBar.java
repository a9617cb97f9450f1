/*
 * Draws a progress bar vertically by measuring, sizing and drawing it as a horizontal bar rotated
 * a quarter turn, so it fills from bottom to top.
 */
package com.solranor.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {

    public VerticalProgressBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a request of 20 wide by 200 tall is measured as 200 by 20 and then reported
        // as 20 by 200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int pW, int pH, int pOldw, int pOldh) {
        super.onSizeChanged(pH, pW, pOldw, pOldh);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and shifting by the height puts the bar's start at the bottom edge and
        // its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
