/*
 * The frame the ViewPagerIndicator stand-ins share (CirclePageIndicator, LinePageIndicator): follows a
 * ViewPager, keeps its current page, hands page events on to the listener set; each draws its own marks.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

abstract class PagerIndicatorView extends View implements PageIndicator {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    protected int current;

    PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no adapter check here: a pager without an adapter gives count() 0, so nothing is
     * drawn. The library's indicators throw IllegalStateException in that case.
     */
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

    protected int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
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
