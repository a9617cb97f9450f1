package com.solranor.keyboard;

import android.content.res.TypedArray;

import com.solranor.R;
import com.solranor.im.ZugaIM;

/**
 * The icons a keyboard style gives the older keyboard, by the index its readers use: 0 return,
 * 1 shift, 2 delete, 3 the settings button, 4 the emoji switch, 5 the emoji switch selected.
 */
public class StyleAttrs {
    private static final int[] ICONS = {R.attr.returnIcon, R.attr.shiftIcon, R.attr.deleteIcon,
            R.attr.settingIcon, R.attr.emojiIcon, R.attr.emojiSelectedIcon};

    /**
     * The drawable the style names at that index, 0 if it names none.
     */
    public static int getResourceId(int styleRes, int index) {
        TypedArray a = ZugaIM.getInstance().obtainStyledAttributes(styleRes, ICONS);
        int resId = a.getResourceId(index, 0);
        a.recycle();
        return resId;
    }
}
