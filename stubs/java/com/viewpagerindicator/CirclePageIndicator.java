/*
 * A stand-in for ViewPagerIndicator's CirclePageIndicator (apklib only): one dot a page of the ViewPager
 * it follows, the current page's dot filled; page events are handed on to the listener set.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator {

    private static final int RADIUS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int current;
    private boolean snap;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    @Override
    public void setViewPager(ViewPager view) {
        pager = view;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
