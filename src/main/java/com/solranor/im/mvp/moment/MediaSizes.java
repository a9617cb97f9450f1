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
}
