package com.solranor.im.utils;

/**
 * Fits an image into a box, keeping its aspect ratio.
 */
public class ImageSizeCalculator {

    /**
     * Returns {width, height}: the largest size with the image's aspect ratio that fits into
     * maxWidth by maxHeight. An image without a known size fills the box.
     */
    public static int[] calculate(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }
}
