/*
 * A stand-in for Fresco's SimpleDraweeView (Fresco is served, but its view can't be made before
 * Fresco.initialize, whose image pipeline loads native libraries, and nothing here starts it): an
 * ImageView that shows the picture at setImageURI's address, loaded through Glide, under its hierarchy's overlays.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {
    private GenericDraweeHierarchy hierarchy;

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

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hierarchy != null && hierarchy.getOverlays() != null) {
            for (Drawable overlay : hierarchy.getOverlays()) {
                overlay.setBounds(0, 0, getWidth(), getHeight());
                overlay.draw(canvas);
            }
        }
    }
}
