package com.solranor.imageedit.utils;

/**
 * Sizes of the editor's view.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * The scale that fits a width x height frame whole into the view: 200x100 in 400x400 gives 2.
     */
    public static float computeFitScale(float width, float height, float viewWidth, float viewHeight) {
        return Math.min(viewWidth / width, viewHeight / height);
    }
}
