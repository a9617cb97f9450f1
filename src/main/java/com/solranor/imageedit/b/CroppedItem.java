package com.solranor.imageedit.b;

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
        float left = centerX - width / 2f;
        float top = centerY - height / 2f;
        float right = centerX + width / 2f;
        float bottom = centerY + height / 2f;
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, bottom, w, h, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, w, bottom, paint);
    }
}
