/*
 * Reads the activity's imageViews list directly, so the pager shows whatever that list holds after
 * notifyDataSetChanged; each page is the image view itself, used as its own key.
 */
package com.solranor.im.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solranor.im.components.ZGImageView;

/** The older ImageViewerActivity's pages: its image views, one a page; a removed one leaves the pager. */
class ImagePagerAdapter extends PagerAdapter {

    private final ImageViewerActivity activity;

    ImagePagerAdapter(ImageViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZGImageView view = activity.imageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A view no longer in the list gives POSITION_NONE, so the pager drops its page; a kept
        // one reports its new index.
        int index = activity.imageViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
