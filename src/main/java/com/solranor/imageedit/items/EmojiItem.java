package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * A sticker image from its file, placed in the middle of the view at a quarter of its shorter
 * side.
 */
public class EmojiItem extends EditableItem {
    private final Bitmap bitmap;

    public EmojiItem(Context context, int viewWidth, int viewHeight, String path) {
        bitmap = BitmapFactory.decodeFile(path);
        float side = Math.min(viewWidth, viewHeight) / 4f;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            float fit = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
            width = bitmap.getWidth() * fit;
            height = bitmap.getHeight() * fit;
        } else {
            width = side;
            height = side;
        }
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
    }

    @Override
    public void draw(Canvas canvas) {
        drawBitmap(canvas, bitmap);
    }
}
