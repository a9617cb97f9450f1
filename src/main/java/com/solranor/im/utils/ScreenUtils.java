/*
 * Screen geometry lookups: navigation and status bar heights read by name from platform resources,
 * the display size with and without system decorations, and a view's rectangle in screen
 * coordinates. A missing resource gives 0 or false, and a missing window service gives a 0x0
 * point. Each width or height getter builds a new Point per call.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class ScreenUtils {
    public static int getNavigationBarHeight(Resources resources) {
        // No navigation bar exists.
        if (!hasNavigationBar(resources)) {
            return 0;
        }

        // A handset in landscape reports 0 height; tablets keep the navigation bar.
        int orientation = resources.getConfiguration().orientation;
        // For example, smallestScreenWidthDp 411 in landscape returns 0 here, while 800 in
        // landscape goes on to read navigation_bar_height_landscape.
        if (resources.getConfiguration().smallestScreenWidthDp < 600 && Configuration.ORIENTATION_LANDSCAPE == orientation) {
            return 0;
        }

        // Extract height from resources.
        int navbarHeight = 0;
        String key;
        // Any orientation other than portrait, undefined included, uses the landscape key.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            key = "navigation_bar_height";
        } else {
            key = "navigation_bar_height_landscape";
        }
        // getIdentifier returns 0 for an unknown name, so a missing dimension leaves the height at
        // 0.
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            navbarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navbarHeight;
    }

    public static Point getRealScreenSize(Context context) {
        Point pointRealSize = new Point();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return pointRealSize;

        // getRealSize covers the full display, while getSize in getScreenSize may leave out system
        // decorations, so the two sizes can differ.
        wm.getDefaultDisplay().getRealSize(pointRealSize);
        return pointRealSize;
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return size;

        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Nullable
    public static Rect getRectOnScreen(@Nullable View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            return null;
        }

    }

    public static boolean hasNavigationBar(Resources resources) {
        int result = 0;
        // A missing resource counts as no navigation bar; the int only carries the boolean.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            result = resources.getBoolean(resourceId) ? 1 : 0;
        }
        return result > 0;
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenSize(context).y;
    }

    public static int getRealScreenHeight(Context context) {
        return ScreenUtils.getRealScreenSize(context).y;
    }

    public static int getRealScreenWidth(Context context) {
        return ScreenUtils.getRealScreenSize(context).x;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenSize(context).x;
    }
}
