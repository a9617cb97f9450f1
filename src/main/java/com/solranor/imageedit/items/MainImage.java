/*
 * Decodes the picture downsampled to about the screen's size and fits it, centred, into the
 * screen. getFrame gives that placement as a rectangle, used for drawing and for the mosaic
 * layer's shaders.
 */
package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * The picture being edited: decoded from its file (at most about twice the screen's size) and
 * placed fitted into the screen, centred.
 */
public class MainImage extends TransformableItem {
    private final Bitmap bitmap;

    public MainImage(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving once more would still leave a side at least twice
        // the screen's. E.g. 8000 pixels wide on a 1080 wide screen: 4000 ≥ 2160 gives 2, then
        // 2000 < 2160 stops, so the picture decodes 4000 wide.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels * 2 || options.outHeight / (sample * 2) >= metrics.heightPixels * 2) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        // A failed decode becomes a 1 by 1 bitmap, so the size and fit below still have a bitmap
        // to work with.
        bitmap = decoded != null ? decoded : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The smaller ratio makes both sides fit; one side fills the screen and the other is left
        // shorter.
        float fit = Math.min(metrics.widthPixels / (float) bitmap.getWidth(), metrics.heightPixels / (float) bitmap.getHeight());
        width = bitmap.getWidth() * fit;
        height = bitmap.getHeight() * fit;
        centerX = metrics.widthPixels / 2f;
        centerY = metrics.heightPixels / 2f;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public RectF getFrame() {
        return new RectF(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, getFrame(), paint);
    }
}
