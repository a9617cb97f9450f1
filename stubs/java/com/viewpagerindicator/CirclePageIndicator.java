/*
 * A stand-in for ViewPagerIndicator's CirclePageIndicator (apklib only): one dot a page of the ViewPager
 * it follows, the current page's dot opaque, the others faint; page events are handed on to the listener set.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CirclePageIndicator extends PagerIndicatorView {

    private static final int RADIUS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean snap;

    public CirclePageIndicator(Context context) {
        super(context, null);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + count() * RADIUS * 3,
                getPaddingTop() + getPaddingBottom() + RADIUS * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count(); i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(getPaddingLeft() + RADIUS * 3 * i + RADIUS * 1.5f, getPaddingTop() + RADIUS, RADIUS, paint);
        }
    }
}
