package com.solranor.im.mvp.moment;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;

public class MediaSizes {
    /**
     * Below this width-to-height ratio the media uses the 9:16 tall frame, and at or above it the
     * square frame is used.
     */
    private static final double RATIO_LIMIT = 0.8372093023255814;
    /**
     * Measured once when the class loads. The preview and thumbnail heights return this same
     * value.
     */
    private static final int MAX_HEIGHT = DensityUtils.dpToPx(ZugaIM.getInstance(), 180.0F);

    private static final int[] TALL_RATIO = new int[] {9, 16};
    private static final int[] SQUARE_RATIO = new int[] {1, 1};

    public static int[] pickRatio(double ratio) {
        return ratio < RATIO_LIMIT ? TALL_RATIO : SQUARE_RATIO;
    }

    public static int getMaxHeight() {
        return MAX_HEIGHT;
    }

    public static int[] getTallRatio() {
        return TALL_RATIO;
    }

    public static int getPreviewHeight() {
        return MAX_HEIGHT;
    }

    public static int getThumbHeight() {
        return MAX_HEIGHT;
    }

    /**
     * The width a single image or video gets: that of its widest frame, the square.
     */
    public static int singleWidth() {
        return MAX_HEIGHT;
    }

    /**
     * Width and height of a single image or video of the given width-to-height ratio, in its frame.
     */
    public static int[] singleSize(double ratio) {
        int[] frame = pickRatio(ratio);
        return new int[] {MAX_HEIGHT * frame[0] / frame[1], MAX_HEIGHT};
    }

    /**
     * The width of the grid several images share, three to a row.
     */
    public static int gridWidth() {
        return MAX_HEIGHT;
    }

    /**
     * Width and height of one cell of that grid.
     */
    public static int[] gridSize() {
        return new int[] {MAX_HEIGHT / 3, MAX_HEIGHT / 3};
    }
}
