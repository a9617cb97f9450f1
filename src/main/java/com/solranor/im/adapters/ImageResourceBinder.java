/*
 * Maps caller-chosen keys to drawable resource ids and sets the matching image on an ImageView.
 */
package com.solranor.im.adapters;

import android.util.SparseIntArray;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 用于加载图标资源的Binder
 */
public class ImageResourceBinder {

    private final SparseIntArray resourceIds;

    public ImageResourceBinder(@NonNull SparseIntArray resources) {
        resourceIds = resources;
    }

    /**
     * 为指定ImageView加载指定索引的图标资源
     * @param view ImageView
     * @param resId 图标资源的索引
     */
    public void loadImage(@NonNull ImageView view, int resId) {
        int res = resourceIds.get(resId);
        // SparseIntArray.get returns 0 for a missing key, so an unmapped key leaves the view's
        // current image as it is.
        if (res == 0) return;
        view.setImageResource(res);
    }
}
