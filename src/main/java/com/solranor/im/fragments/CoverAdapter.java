/*
 * Holds CoverItems in the order they are added and draws each as an ImageView loaded by Glide for
 * the fragment. addItem does not notify, so a list that is already shown redraws only after the
 * caller notifies it.
 */
package com.solranor.im.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PersonalMomentHeaderSelectFragment's covers, one wide image a row (50:19, as the crop).
 */
class CoverAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final List<CoverItem> covers = new ArrayList<>();

    CoverAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    void addItem(CoverItem item) {
        covers.add(item);
    }

    CoverItem getCover(int position) {
        return covers.get(position);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        return covers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // Only a new view gets the scale type and height; a recycled view keeps the height
        // computed when it was made.
        if (image == null) {
            image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is 19/50 of the list's width in integer math. For example, a width of
            // 1080 px gives 20520 / 50 = 410 px, truncated.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getWidth() * 19 / 50));
        }
        CoverItem cover = covers.get(position);
        // A local cover loads as a File, so Glide reads the path from disk; any other cover loads
        // the string as a server address.
        Glide.with(fragment).load(cover.isLocal ? new File(cover.path) : cover.path).into(image);
        return image;
    }
}
