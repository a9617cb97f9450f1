package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A stand-in for Fresco's GenericDraweeHierarchyBuilder (see SimpleDraweeView's stand-in): builds a hierarchy of
 * the overlays drawn over a view's picture.
 */
public class GenericDraweeHierarchyBuilder {
    private List<Drawable> overlays;

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setOverlays(List<Drawable> overlays) {
        this.overlays = overlays;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(overlays);
    }
}
