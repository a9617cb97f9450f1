/*
 * Holds text split into lines and draws it at a base size measured on each setText, stretched by
 * the ratio of the current frame to that base. Scaling elsewhere changes only width and height.
 * setText keeps that ratio when the text changes, so a grown item stays grown, and the constructor
 * centres the item in the view.
 */
package com.solranor.imageedit.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * A text of one or two lines in one colour, placed in the middle of the view; it scales with its
 * frame.
 */
public class TextItem extends EditableItem {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space on each side of the text, 8 dp, in base units.
     */
    private final float padding;
    private String[] lines = new String[0];
    private float baseWidth;
    private float baseHeight;

    public TextItem(Context context, int viewWidth, int viewHeight, String line1, String line2, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(24 * density);
        padding = 8 * density;
        centerX = viewWidth / 2f;
        centerY = viewHeight / 2f;
        // An empty or null second line leaves a single line.
        setText(TextUtils.isEmpty(line2) ? line1 : line1 + "\n" + line2, color);
    }

    public String getText() {
        return TextUtils.join("\n", lines);
    }

    public int getColor() {
        return textPaint.getColor();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * New text and colour; the frame is measured anew at the item's present scale.
     */
    public void setText(String text, int color) {
        // Present scale, taken before measuring anew: an item shown 300 wide from a 150 base keeps
        // 2. On the first call baseWidth is 0, so the scale is 1.
        float scale = baseWidth > 0 ? width / baseWidth : 1f;
        // Null text becomes one empty line; "a\nb" gives two lines.
        lines = (text == null ? "" : text).split("\n");
        textPaint.setColor(color);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        baseWidth = widest + padding * 2;
        // Every line takes the full font height, bottom minus top.
        baseHeight = (fm.bottom - fm.top) * lines.length + padding * 2;
        width = baseWidth * scale;
        height = baseHeight * scale;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.translate(centerX - width / 2f, centerY - height / 2f);
        // After moving to the frame's left-top, drawing is in base units stretched to the frame.
        canvas.scale(width / baseWidth, height / baseHeight);
        // Copies the item paint's colour filter to the text paint, so a filter set on the item
        // reaches the text.
        textPaint.setColorFilter(paint.getColorFilter());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.bottom - fm.top;
        for (int i = 0; i < lines.length; i++) {
            // fm.top is negative, so subtracting it lowers each baseline by the font's top and the
            // line sits inside the padding.
            canvas.drawText(lines[i], padding, padding + lineHeight * i - fm.top, textPaint);
        }
        canvas.restore();
    }
}
