package com.solranor.imageedit.items;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * The applied cut: everything of the view outside the kept frame is covered, so only the cut part
 * of the picture shows (and is saved).
 */
public class CroppedItem extends CanvasItem {
    private final MainImage image;

    public CroppedItem(MainImage image, float width, float height, float centerX, float centerY) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
        paint.setColor(Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        coverOutside(canvas, paint);
    }
}
