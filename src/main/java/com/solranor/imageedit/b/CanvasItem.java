package com.solranor.imageedit.b;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

/**
 * One thing the image editor draws, by its centre, size and rotation (degrees) in view pixels.
 */
public abstract class CanvasItem {
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float angle;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public abstract void draw(Canvas canvas);

    /**
     * The colour filter (the editor's filters) this item is drawn through.
     */
    public void applyFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }
}
