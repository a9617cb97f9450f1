package com.solranor.imageedit.items;

/**
 * An item that moves and scales with the whole picture (pan, pinch, cut).
 */
public abstract class TransformableItem extends CanvasItem {

    /**
     * Scales about (fx, fy): with 2 about x=100, a centre at 150 moves to 200.
     */
    public void scaleAround(float scale, float fx, float fy) {
        width *= scale;
        height *= scale;
        centerX = fx - (fx - centerX) * scale;
        centerY = fy - (fy - centerY) * scale;
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }
}
