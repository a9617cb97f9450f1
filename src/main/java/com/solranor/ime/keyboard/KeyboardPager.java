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
        // New pages can differ in height, so re-measure on selection.
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                requestLayout();
            }
        });
    }

    @Override
    protected boolean canScroll(View view, boolean z, int i, int i2, int i3) {
        boolean result = false;
        if (view != this && (view instanceof ViewPager)) {
            ViewPager viewPager = (ViewPager) view;
            int item = viewPager.getCurrentItem();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // a nested pager keeps the gesture unless it is at the edge in the scroll direction
                if (item != adapter.getCount() - 1 || i >= 0) {
                    if (item != 0 || i <= 0) {
                        result = true;
                    }
                }
                return result;
            }
        }
        return super.canScroll(view, z, i, i2, i3);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // Child index equals page index only if the children are added in page order.
        View childAt = getChildAt(getCurrentItem());
        if (childAt instanceof KeyboardView) {
            i2 = MeasureSpec.makeMeasureSpec(((KeyboardView)childAt)
                .getOccupiedHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(i, i2);
    }
}
