package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A stand-in for Fresco's GenericDraweeHierarchy (see SimpleDraweeView's stand-in): the overlays a view draws
 * over its picture, none when null.
 */
public class GenericDraweeHierarchy {
    private final List<Drawable> overlays;

    GenericDraweeHierarchy(List<Drawable> overlays) {
        this.overlays = overlays;
    }

    public List<Drawable> getOverlays() {
        return overlays;
    }
}
