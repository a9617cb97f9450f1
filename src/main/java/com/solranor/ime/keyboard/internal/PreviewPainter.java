package com.solranor.ime.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.Key;
import com.solranor.ime.keyboard.PointerTracker;

/**
 * Draws the label of the key a pointer holds in a bubble above that key (a label the key draws down
 * a vertical path turned the same way); nothing once the pointer holds no key, or is in the key's
 * more keys panel (which opens over that place).
 */
public class PreviewPainter extends DrawingPreviewPainter {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private final RectF bubble = new RectF();
    private final int bubbleHeight;

    public PreviewPainter(TypedArray a) {
        super(a);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(a.getColor(R.styleable.a_previewBackgroundColor, 0xFFFFFFFF));
        textPaint.setColor(a.getColor(R.styleable.a_previewTextColor, 0xFF000000));
        textPaint.setTextSize(a.getDimension(R.styleable.a_previewTextSize, 40f));
        textPaint.getFontMetrics(fontMetrics);
        bubbleHeight = a.getDimensionPixelSize(R.styleable.a_previewHeight, 0);
    }

    @Override
    protected void drawPreview(Canvas canvas, @NonNull PointerTracker tracker) {
        Key key = tracker.getKey();
        if (key == null || tracker.isInMoreKeys() || TextUtils.isEmpty(key.getLabel())) {
            return;
        }
        int height = Math.max(bubbleHeight, key.getHeight());
        bubble.set(key.getX(), key.getY() - height, key.getX() + key.getWidth(), key.getY());
        canvas.drawRoundRect(bubble, 8f, 8f, paint);
        float x = bubble.centerX() - textPaint.measureText(key.getLabel()) / 2;
        float y = bubble.centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2;
        canvas.save();
        if (key.getLabelLayout() == 2) {
            canvas.rotate(90, bubble.centerX(), bubble.centerY());
        }
        canvas.drawText(key.getLabel(), x, y, textPaint);
        canvas.restore();
    }
}
