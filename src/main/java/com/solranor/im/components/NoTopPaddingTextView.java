/*
 * Shifts the text up to remove the extra space above the first line.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class NoTopPaddingTextView extends androidx.appcompat.widget.AppCompatTextView {
    public NoTopPaddingTextView(Context context) {
        super(context);
    }

    public NoTopPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTopPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the drawing up by line height minus text size. With 40px text and 52px lines, the
        // text starts 12px higher; when they are equal, nothing moves.
        canvas.translate(0, getTextSize() - getLineHeight());
        super.onDraw(canvas);
    }
}
