/*
 * A fixed 400 by 400 white view that draws text along a vertical path with a 100-pixel typeface
 * from FontUtils. It also draws colored reference lines at the font's metric offsets and two short
 * red horizontal marks.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.im.utils.FontUtils;

public class TestTextView extends View {

    private final TextPaint textPaint = new TextPaint();

    public TestTextView(Context context) {
        this(context, null);
    }

    private String text = "";

    public TestTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint.setTextSize(100);
        textPaint.setTypeface(FontUtils.createMenksoftTypeface());
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setStrokeWidth(1);

        canvas.save();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the vertical baseline right by 200 plus half of top plus leading. Top is
        // negative, so the baseline sits left of 200. Text on a downward path is turned a quarter
        // turn so its ascent side faces positive x, which is why the negated metrics below land on
        // that side.
        canvas.translate((metrics.top + metrics.leading)/2 + 200, 0);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, 400);

        textPaint.setColor(Color.BLACK);
        canvas.drawTextOnPath(text, path, 0, 0, textPaint);

        textPaint.setColor(Color.RED);
        // Each line is drawn at x equal to the negated metric in the translated space: ascent red,
        // descent green, top blue, bottom yellow, leading gray, and the black line is the baseline
        // itself.
        canvas.drawLine(-metrics.ascent, 0, -metrics.ascent, 400, textPaint);
        textPaint.setColor(Color.GREEN);
        canvas.drawLine(-metrics.descent, 0, -metrics.descent, 400, textPaint);
        textPaint.setColor(Color.BLUE);
        canvas.drawLine(-metrics.top, 0, -metrics.top, 400, textPaint);
        textPaint.setColor(Color.YELLOW);
        canvas.drawLine(-metrics.bottom, 0, -metrics.bottom, 400, textPaint);
        textPaint.setColor(Color.GRAY);
        canvas.drawLine(-metrics.leading, 0, -metrics.leading, 400, textPaint);
        textPaint.setColor(Color.BLACK);
        canvas.drawLine(0, 0, 0, 400, textPaint);
        canvas.restore();

        textPaint.setColor(Color.RED);
        textPaint.setStrokeWidth(5);
        // Drawn after restore, so these use untranslated coordinates. The two marks are 5 pixels
        // apart vertically and meet at x 200.
        canvas.drawLine(0, 195, 200, 195, textPaint);
        canvas.drawLine(200, 200, 400, 200, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs.
        setMeasuredDimension(400, 400);
    }
}
