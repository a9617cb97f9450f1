/*
 * Keeps drawable ids in the order they are added and shows each as one ImageView row. The item id
 * is simply the row's position.
 */
package com.solranor.im.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of the keyboard layouts to choose from, one row each.
 */
public class LayoutPreviewAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final List<Integer> previews = new ArrayList<>();

    public LayoutPreviewAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void addPreview(int drawableRes) {
        previews.add(drawableRes);
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public Integer getItem(int position) {
        return previews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row only when it is an ImageView; otherwise it builds one from the fragment's
        // context, and requireContext throws if the fragment is not attached.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(fragment.requireContext());
        // Lets the row's height follow the picture's aspect ratio instead of a fixed size.
        view.setAdjustViewBounds(true);
        view.setImageResource(previews.get(position));
        return view;
    }
}
