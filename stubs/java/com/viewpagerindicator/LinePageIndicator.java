/*
 * A stand-in for ViewPagerIndicator's LinePageIndicator (apklib only): a short line a page of the ViewPager
 * it follows, the current page's line darker; page events are handed on to the listener set.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LinePageIndicator extends PagerIndicatorView {

    private static final int LINE = 24;
    private static final int GAP = 8;
    private static final int STROKE = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + count() * (LINE + GAP),
                getPaddingTop() + getPaddingBottom() + STROKE * 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count(); i++) {
            paint.setColor(i == current ? 0xFF555555 : 0xFFCCCCCC);
            float left = getPaddingLeft() + i * (LINE + GAP) + GAP / 2f;
            canvas.drawRect(left, getPaddingTop() + STROKE, left + LINE, getPaddingTop() + STROKE * 2, paint);
        }
    }
}
