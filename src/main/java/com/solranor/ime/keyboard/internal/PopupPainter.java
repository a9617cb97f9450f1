package com.solranor.ime.keyboard.internal;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.Key;
import com.solranor.ime.keyboard.PointerTracker;

/**
 * Hints at the popup keys of the key a pointer holds: their labels in a row along the key's top
 * edge, until a long press opens them.
 */
public class PopupPainter extends DrawingPreviewPainter {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public PopupPainter(TypedArray a) {
        super(a);
        textPaint.setColor(a.getColor(R.styleable.a_hintColor, 0xFF888888));
        textPaint.setTextSize(a.getDimension(R.styleable.a_hintTextSize, 24f));
    }

    @Override
    protected void drawPreview(Canvas canvas, @NonNull PointerTracker tracker) {
        Key key = tracker.getKey();
        if (key == null) {
            return;
        }
        Key.KeyPopup[] popups = key.getPopups();
        float x = key.getX();
        float y = key.getY() - textPaint.descent();
        for (Key.KeyPopup popup : popups) {
            if (popup.label != null) {
                canvas.drawText(popup.label, x, y, textPaint);
                x += textPaint.measureText(popup.label + " ");
            }
        }
    }
}
