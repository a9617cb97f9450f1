package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A stand-in for Fresco's SimpleDraweeView (Fresco is served, but its view can't be made before
 * Fresco.initialize, whose image pipeline loads native libraries, and nothing here starts it): an
 * ImageView that shows the picture at setImageURI's address, loaded through Glide.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        Glide.with(this).load(uri).into(this);
    }
}
