/*
 * Pixel sizes converted once from dp using the application instance when the interface is first
 * initialised; they are not recomputed later.
 */
package com.solranor.im.utils;

import com.solranor.im.ZugaIM;

public interface LayoutConstants {
    int thumbnailSmall = DensityUtils.dp2px(ZugaIM.getInstance(), 75f);
    int thumbnailLarge = DensityUtils.dp2px(ZugaIM.getInstance(), 150f);
    int avatarSmall = DensityUtils.dp2px(ZugaIM.getInstance(), 75f);
    int avatarLarge = DensityUtils.dp2px(ZugaIM.getInstance(), 150f);
    int badgeSize = DensityUtils.dp2px(ZugaIM.getInstance(), 80f);
    int bannerHeight = DensityUtils.dp2px(ZugaIM.getInstance(), 150f);
}
