package com.solranor.imageedit.items;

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

    /**
     * Covers the canvas outside this item's frame (centre and size, unrotated) with the paint.
     */
    protected void coverOutside(Canvas canvas, Paint cover) {
        float left = centerX - width / 2f;
        float top = centerY - height / 2f;
        float right = centerX + width / 2f;
        float bottom = centerY + height / 2f;
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawRect(0, 0, w, top, cover);
        canvas.drawRect(0, bottom, w, h, cover);
        canvas.drawRect(0, top, left, bottom, cover);
        canvas.drawRect(right, top, w, bottom, cover);
    }
}
