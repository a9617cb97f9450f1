/*
 * Draws an emoji bitmap from EmojiRegistry in place of a run of text. getSize copies the paint's
 * font metrics into fm so the line keeps its normal height, and reports a width equal to that
 * height. draw then fits a bitmap sized at 90% of the line's top-to-bottom height.
 */
package com.solranor.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.text.emoji.EmojiRegistry;

public class EmojiSpan extends ReplacementSpan {

    private static final float EMOJI_SCALE = 0.9f;
    private Context context;
    private String emojiCode;
    private RectF bounds;

    EmojiSpan(Context context, String emojiCode) {
        this.emojiCode = emojiCode;
        this.context = context;
        bounds = new RectF();
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        // For example, top 0 and bottom 50 give sz 50, a 45-pixel bitmap and an offset of 2.5. The
        // image starts 2.5 pixels right of x, and y plus 2.5 is truncated to whole pixels.
        int sz = bottom - top;
        float scaledSize = sz * EMOJI_SCALE;
        // The bitmap is requested at the truncated size and drawn into bounds, which use the
        // untruncated size.
        Bitmap bitmap = EmojiRegistry.getInstance().loadBitmap(context, emojiCode, (int) scaledSize);
        float mySize = scaledSize;
        float offset = (sz - scaledSize) / 2.0f;
        float translatedX = x + offset;
        float translatedY = (int) (y + offset);
        bounds.set(translatedX,
                translatedY,
                translatedX + mySize,
                mySize + translatedY);
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint,
                       CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // Uses the absolute top-to-bottom span, so the reported width equals the text's full
        // height.
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        if (fm != null) {
            fm.bottom = metricsInt.bottom;
            fm.top = metricsInt.top;
            fm.leading = metricsInt.leading;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
        }
        return Math.abs(metricsInt.bottom - metricsInt.top);
    }


}
