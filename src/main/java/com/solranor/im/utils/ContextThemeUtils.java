/*
 * Reports night mode by masking the configuration's uiMode; only UI_MODE_NIGHT_YES gives true, so
 * an undefined night mode counts as light.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ContextThemeUtils {

    public static boolean isDarkMode(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        boolean res = false;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                res = false;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                res = true;
                break;
        }
        return res;
    }

}
