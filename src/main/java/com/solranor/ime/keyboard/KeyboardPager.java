/*
 * A ViewPager whose height follows the page on screen: onMeasure forces an exact height from a
 * KeyboardView page's getOccupiedHeight, and selecting a page requests layout so the height is
 * measured again. canScroll lets a nested ViewPager keep a horizontal drag until that pager is at
 * its edge in the drag direction.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class KeyboardPager extends ViewPager {
    public KeyboardPager(@NonNull Context context) {
        this(context, null);
    }

    public KeyboardPager(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean result = false;
        // Only nested ViewPagers with an adapter are handled here; any other view falls back to
        // the default check.
        if (v != this && (v instanceof ViewPager)) {
            ViewPager viewPager = (ViewPager) v;
            int item = viewPager.getCurrentItem();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // a nested pager keeps the gesture unless it is at the edge in the scroll direction
                if (item != adapter.getCount() - 1 || dx >= 0) {
                    if (item != 0 || dx <= 0) {
                        result = true;
                    }
                }
                return result;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the child at the current item index; pages that are not a KeyboardView keep the
        // parent's height spec.
        View currentPage = getChildAt(getCurrentItem());
        if (currentPage instanceof KeyboardView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(((KeyboardView)currentPage)
                .getOccupiedHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
