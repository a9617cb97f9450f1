/*
 * Wraps an AutoPager in a RelativeLayout so callers can set up an auto-scrolling image pager
 * through one view. Every constructor inflates auto_pager_group, adds it as a child and looks up
 * the pager by id, so the pager exists before any setter runs. Each public method forwards to that
 * pager. setPicDrawables or setUrls must come before addDrawables, setChangDrawables,
 * setPageClickListener or setPicUrls, since only those two create the adapter the others use.
 */
package com.solranor.autochangepager.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solranor.autochangepager.R;
import com.solranor.autochangepager.view.ViewHelper.AutoPager;

import java.util.List;

public class AutoPagerGroup extends RelativeLayout {
    Context context;
    private AutoPager pager;
    private View rootView;

    public interface OnPageClickListener {
        void onPageClick(int i);
    }

    public AutoPagerGroup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own layout params are not applied and
        // addView gives it this group's defaults.
        this.rootView = View.inflate(this.context, R.layout.auto_pager_group, null);
        addView(this.rootView);
        this.pager = (AutoPager) this.rootView.findViewById(R.id.auto_pager);
    }

    public void addDrawables(List<Drawable> list) {
        this.pager.addDrawables(list);
    }

    public void setChangDrawables(List<Drawable> list) {
        this.pager.setChangeDrawables(list);
    }

    public void setPageClickListener(OnPageClickListener onPageClickListener) {
        this.pager.setPageClicLister(onPageClickListener);
    }

    public void setPeerTime(int millis) {
        this.pager.setPeerTime(millis);
    }

    // Creates a new adapter for the given drawables.
    public void setPicDrawables(List<Drawable> list) {
        // Passing the inflated root lets the pager find its indicator in the same layout.
        this.pager.initDrawables(list, this.rootView);
    }

    // Replaces the urls of the existing adapter.
    public void setPicUrls(List<String> list) {
        this.pager.setPicUrls(list);
    }

    // Creates a new adapter for the given urls.
    public void setUrls(List<String> list) {
        this.pager.initUrls(list, this.rootView);
    }

    public AutoPagerGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public AutoPagerGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initView();
    }
}
