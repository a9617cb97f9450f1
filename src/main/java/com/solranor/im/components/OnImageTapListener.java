package com.solranor.im.components;

/** A tap on a page of the older ImageViewerActivity (ZGImageView's callback). */
public interface OnImageTapListener {
    void onImageTap();
}
