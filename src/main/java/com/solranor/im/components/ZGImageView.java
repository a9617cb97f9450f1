package com.solranor.im.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of the older ImageViewerActivity: shows the image at a path or address (through Glide)
 * and reports a tap to its callback.
 */
public class ZGImageView extends ImageView implements View.OnClickListener {

    private OnImageTapListener callback;
    private boolean zoomEnabled;
    private boolean zoomable;

    public ZGImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(this);
    }

    public void setImage(String path) {
        Glide.with(getContext()).load(path).into(this);
    }

    public void setCallback(OnImageTapListener callback) {
        this.callback = callback;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onImageTap();
        }
    }
}
