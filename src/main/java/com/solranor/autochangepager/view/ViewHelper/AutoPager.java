/*
 * ViewPager that moves through image pages on a timer and wraps back to the first. initDrawables
 * or initUrls must run first: each creates an ImagePagerAdapter, records itemCount and binds a
 * CircleIndicator found in the given view, and the other setters reuse both. Attaching to a window
 * posts message 1 after intervalMillis; each handled message advances one page and posts the next,
 * until detaching removes the pending one.
 */
package com.solranor.autochangepager.view.ViewHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solranor.autochangepager.R;
import com.solranor.autochangepager.view.AutoPagerGroup;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class AutoPager extends ViewPager {
    private ImagePagerAdapter adapter;
    private View container;
    Context context;
    private CircleIndicator indicator;
    /**
     * Delay in milliseconds between page moves; 4000 until setPeerTime changes it.
     */
    private int intervalMillis = 4000;
    private int itemCount;
    // Moves to the next page, wrapping to the first, and schedules the next move.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int currentItem = AutoPager.this.getCurrentItem() + 1;
            // Example: with itemCount 3 and current page 2, next is 3, which wraps to 0.
            if (currentItem == AutoPager.this.itemCount) {
                currentItem = 0;
            }
            AutoPager.this.setCurrentItem(currentItem, true);
            // intervalMillis is read on every move, so a setPeerTime change applies from the next
            // one.
            sendEmptyMessageDelayed(1, AutoPager.this.intervalMillis);
        }
    };

    public AutoPager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Private, so it does not override ViewPager's setAdapter; the indicator is bound only if the
     * view contains one.
     */
    private void setAdapter(View view) {
        super.setAdapter(this.adapter);
        this.indicator = view.findViewById(R.id.indicator);
        if (this.indicator != null) {
            this.indicator.setViewPager(this);
        }
    }

    public void addDrawables(List<Drawable> list) {
        this.adapter.addDrawables(list);
    }

    public void initDrawables(List<Drawable> list, View view) {
        this.container = view;
        // Unlike initUrls, the list is not null-checked here, so it must be non-null.
        this.itemCount = list.size();
        this.adapter = new ImagePagerAdapter(this.context, list);
        setAdapter(view);
    }

    public void initUrls(List<String> list, View view) {
        this.container = view;
        if (list == null) {
            this.itemCount = 0;
        } else {
            this.itemCount = list.size();
        }
        this.adapter = new ImagePagerAdapter(list, this.context);
        setAdapter(view);
    }

    public void startAutoScroll() {
        this.handler.sendEmptyMessageDelayed(1, this.intervalMillis);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void setChangeDrawables(List<Drawable> list) {
        this.adapter.setDrawables(list);
        // Taken from the adapter, which counts urls first when it has them, so this can differ
        // from list.size().
        this.itemCount = this.adapter.getCount();
        // The indicator shows only for more than one page; INVISIBLE still keeps its space.
        if (list.size() > 1) {
            this.indicator.setVisibility(View.VISIBLE);
        } else {
            this.indicator.setVisibility(View.INVISIBLE);
        }
        this.indicator.setViewPager(this);
        // The adapter returns POSITION_NONE, so every page is rebuilt with the new list.
        this.adapter.notifyDataSetChanged();
    }

    public void setPageClicLister(AutoPagerGroup.OnPageClickListener onPageClickListener) {
        this.adapter.setOnPageClickListener(onPageClickListener);
    }

    public void setPeerTime(int millis) {
        this.intervalMillis = millis;
    }

    public void setPicUrls(List<String> list) {
        // A null list counts as zero pages for wrapping and hides the indicator.
        if (list == null) {
            this.itemCount = 0;
        } else {
            this.itemCount = list.size();
        }
        this.adapter.setUrls(list);
        if (this.itemCount > 1) {
            this.indicator.setVisibility(View.VISIBLE);
        } else {
            this.indicator.setVisibility(View.INVISIBLE);
        }
        this.indicator.setViewPager(this);
        this.adapter.notifyDataSetChanged();
    }

    public AutoPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }
}
