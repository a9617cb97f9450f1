/*
 * Draws one marker bitmap over the centre of the view's normal image content. The bitmap is
 * decoded once per instance, when the fields are initialised.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.solranor.im.R;

public class MarkLocationImageView extends androidx.appcompat.widget.AppCompatImageView {
    private final Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.y1);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkLocationImageView(Context context) {
        this(context, null);
    }

    public MarkLocationImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkLocationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after super.onDraw so the marker sits above the image. The offsets use integer
        // division: a 200x100 view with a 40x60 bitmap puts the marker's top-left at (80, 20), and
        // odd differences round toward zero.
        canvas.drawBitmap(markerBitmap, (getWidth() - markerBitmap.getWidth()) / 2, (getHeight() - markerBitmap.getHeight()) / 2, markerPaint);
    }
}
