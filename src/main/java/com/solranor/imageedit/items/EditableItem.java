package com.solranor.imageedit.items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * An item the user places, selects, moves, turns and scales (an emoji or a text).
 */
public abstract class EditableItem extends TransformableItem {

    protected void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.drawBitmap(bitmap, null, new RectF(centerX - width / 2f, centerY - height / 2f,
                centerX + width / 2f, centerY + height / 2f), paint);
        canvas.restore();
    }
}
