/*
 * Reads the application's resources through static helpers: dimensions as pixel sizes, formatted
 * strings, and colours and drawables through a given context.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.solranor.im.ZugaIM;

/**
 * Reads the app's resources through the application: dimensions in whole pixels (one method under
 * the several names the callers use), strings with format arguments, colours and drawables.
 */
public class ResourceUtils {

    /**
     * Uses the application's resources, so values come from its configuration, not from an
     * activity's.
     */
    private static Resources resources() {
        return ZugaIM.getInstance().getResources();
    }

    public static int getDimen(int id) {
        // getDimensionPixelSize rounds to whole pixels and keeps a non-zero size at least one
        // pixel. Each of the other dimension methods returns this.
        return resources().getDimensionPixelSize(id);
    }

    public static int getDimension(int id) {
        return getDimen(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getDimen(id);
    }

    public static int getDimenPixelSize(int id) {
        return getDimen(id);
    }

    public static int getDimenPixels(int id) {
        return getDimen(id);
    }

    public static int getDimensionPx(int id) {
        return getDimen(id);
    }

    public static int getDimenPx(int id) {
        return getDimen(id);
    }

    public static int dimensionPx(int id) {
        return getDimen(id);
    }

    public static int d(int id) {
        return getDimen(id);
    }

    public static String getString(int id, Object... args) {
        // Without arguments the text is read as it is, so a "%" in it isn't treated as a format
        // sign.
        return args.length == 0 ? resources().getString(id) : resources().getString(id, args);
    }

    public static int getColor(Context context, int id) {
        // ContextCompat resolves the colour through the given context, including its theme.
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
