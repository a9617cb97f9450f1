/*
 * A stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator:library is served only as an
 * apklib for the old support library). Called members only: an indicator follows a ViewPager and hands
 * its page events on to a listener.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
