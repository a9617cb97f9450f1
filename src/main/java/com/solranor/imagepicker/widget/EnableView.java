/*
 * Draws one of two images, centred in the view, picking the one that matches the view's enabled
 * state. setEnable and setDisable decode a drawable resource into a bitmap each. onDraw uses them
 * only once both are set. Neither setter asks for a redraw, so a new image appears on the next
 * draw of the view.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class EnableView extends View {
    /**
     * Decoded at full resource size and never scaled, so a bitmap larger than the view is cropped
     * evenly on both sides.
     */
    private Bitmap enabledBitmap;
    private Bitmap disabledBitmap;
    private Paint paint;

    public EnableView(Context context) {
        super(context);
        initPaint();
    }

    public EnableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EnableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setEnable(int resId) {
        enabledBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    public void setDisable(int resId) {
        disabledBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both images are set, even if the image for the current state is
        // already present.
        if (enabledBitmap == null || disabledBitmap == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (isEnabled()) {
            // Centres the image: a 100px-wide view with a 40px-wide bitmap gives left = (100 - 40)
            // / 2 = 30, and a bitmap wider than the view gives a negative offset.
            float left = (width - enabledBitmap.getWidth()) / 2f;
            float top = (height - enabledBitmap.getHeight()) / 2f;
            canvas.drawBitmap(enabledBitmap, left, top, paint);
        } else {
            float left = (width - disabledBitmap.getWidth()) / 2f;
            float top = (height - disabledBitmap.getHeight()) / 2f;
            canvas.drawBitmap(disabledBitmap, left, top, paint);
        }
    }
}
