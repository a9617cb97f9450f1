/*
 * Replaces a run of text with a drawable badge that has the text written vertically along it.
 * getSize measures the text with a private TextPaint copied from the line's paint and caches the
 * measured sizes in fields. draw reuses those cached values, so getSize must run before draw for
 * the same text. The span's horizontal size is the font height plus padding, while its height,
 * reported through the font metrics, is the text's length plus the left and right padding.
 */
package com.solranor.im.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;

/**
 * 将文字包含到图片里面
 */
public class DrawableTextSpan extends ReplacementSpan
{
    private static final Logger logger = new Logger(DrawableTextSpan.class);

    private final Drawable drawable;

    /**
     * 文字占用部分的宽和高
     */
    private int textWidth;
    private int textHeight;
    private int leftPadding;
    private int rightPadding;
    /**
     * 上下额外增加一些空间
     */
    private int verticalPadding = DensityUtils.dpToPx(ZugaIM.getInstance(), 1.0f);
    /**
     * 字体大小
     */
    private int textSize;

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * 测量宽度
     */
    private int measuredWidth;
    /**
     * 图片的最小宽度
     */
    private int minWidth;
    /**
     * Reused across draws and reset before each one, so the text never follows a stale path.
     */
    private final Path path = new Path();
    private final TextPaint textPaint = new TextPaint();

    public DrawableTextSpan(Drawable drawable, int textSize) {
        this.drawable = drawable;
        this.textSize = textSize;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setPadding(int leftPadding, int rightPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    public void setShadow(float shadowRadius, float shadowDx, float shadowDy, int color) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = color;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int lineHeight = bottom - top;

        int left = (int) x + (lineHeight - measuredWidth) / 2; // 图片居中绘制

        // The drawable runs downward from y for the text length plus both paddings, the same
        // extent that getSize reported through fm.bottom.
        drawable.setBounds(left, y, measuredWidth + left, y + textWidth + leftPadding + rightPadding);
        drawable.draw(canvas);

        // 文字沿着竖直路径绘制, 每次绘制前清空上一次的路径
        path.reset();
        path.moveTo(left, y);
        path.rLineTo(0, textWidth);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Offsets the glyphs across the badge using measuredWidth and the font's top and leading.
        // For measuredWidth 40, top -30 and leading 0 this gives -(40 - 30) / 2 = -5.
        float baseline = -(measuredWidth + fontMetricsInt.top + fontMetricsInt.leading) / 2.0f;
        // leftPadding is used as the offset along the path, so the first glyph starts that far
        // below the drawable's top edge.
        canvas.drawTextOnPath(text.subSequence(start, end).toString(), path, 0 + leftPadding, baseline, textPaint);
    }

    /**
     * 改变了控件的高度建议重写这个方法
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Copies typeface and other settings from the line's paint, then overrides the size and
        // shadow with this span's own values.
        textPaint.set(paint);

        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        textHeight = Math.abs(fontMetricsInt.bottom - fontMetricsInt.top);

            String textStr = text.toString().substring(start, end);
            textWidth = (int) textPaint.measureText(textStr);
            // With fm.top at 0 and fm.bottom at the text length plus paddings, the line gets tall
            // enough for the vertical text. For example, 80 px of text with 4 px of padding on
            // each side gives 88.
            if (fm != null) { // Span 真实的高度
                fm.top = 0;
                fm.bottom = textWidth + leftPadding + rightPadding;
            }

        // minWidth can only enlarge the span. With textHeight 30, a vertical padding of 3 px and
        // minWidth 40, the result is max(36, 40) = 40.
        measuredWidth = Math.max(textHeight + verticalPadding * 2, minWidth);
        return measuredWidth;
    }
}
