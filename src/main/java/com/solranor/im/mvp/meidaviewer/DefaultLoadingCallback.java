/*
 * Supplies the loading indicator for a large image: createView inflates it into the given view,
 * and onStart and onFinish show and hide it.
 */
package com.solranor.im.mvp.meidaviewer;

import android.view.LayoutInflater;
import android.view.View;

import com.solranor.im.R;

/**
 * default callback when load big image.
 */
class DefaultLoadingCallback implements ImageViewerListener {
    private View loadingView;

    @Override
    public View createView(LargeImageView rootView) {
        loadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_image_loading, rootView, false);
        return loadingView;
    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void onFinish() {
        // Needs createView to have run first, since loadingView stays null until then.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
