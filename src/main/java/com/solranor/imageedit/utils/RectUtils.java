package com.solranor.imageedit.utils;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangles of the editor's items, which keep a centre and a size.
 */
public final class RectUtils {
    private RectUtils() {
    }

    public static RectF createRect(float centerX, float centerY, float width, float height) {
        return new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
    }

    public static Rect toRect(RectF rect) {
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }
}
