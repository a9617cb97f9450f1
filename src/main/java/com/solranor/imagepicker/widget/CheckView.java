/*
 * Check box variant that shows one of two bitmap images instead of the animated circle. It keeps
 * CheckBox's state handling, listener and attributes but replaces onDraw, so the progress
 * animation no longer changes what is painted. The two setters decode the images from resources,
 * and onDraw draws the one matching the state, centred.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class CheckView extends CheckBox {

    private Paint paint;
    private Bitmap uncheckedBitmap;
    private Bitmap checkedBitmap;

    public CheckView(Context context) {
        super(context);
        init();
    }

    public CheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Separate from CheckBox's private init, which has already run in the super constructor; this
     * one only creates the drawing paint.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setUncheckedImage(int resId) {
        uncheckedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    /**
     * Sets the image for the checked state, not the state itself; use setChecked(boolean, boolean)
     * to change state.
     */
    public void setCheckedImage(int resId) {
        checkedBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until both bitmaps are set through setCheckedImage and setUncheckedImage.
        if (checkedBitmap == null || uncheckedBitmap == null) return;

        // Both bitmaps are placed using the checked bitmap's dimensions, so two images of equal
        // size sit in exactly the same spot.
        float left = (canvas.getWidth() - checkedBitmap.getWidth()) / 2.0f;
        float top = (canvas.getHeight() - checkedBitmap.getHeight()) / 2.0f;
        if (isChecked()) {
            canvas.drawBitmap(checkedBitmap, left, top, paint);
        } else {
            canvas.drawBitmap(uncheckedBitmap, left, top, paint);
        }
    }
}
