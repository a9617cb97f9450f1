/*
 * Loads a typeface from a font file in the assets of the application instance returned by
 * ZugaIM.getInstance().
 */
package com.solranor.im.utils;

import android.graphics.Typeface;

import com.solranor.im.ZugaIM;

public class FontUtils {
    public static Typeface createMenksoftTypeface() {
        return Typeface.createFromAsset(ZugaIM.getInstance().getAssets(), "fonts/MenksoftQagan.ttf");
    }
}
