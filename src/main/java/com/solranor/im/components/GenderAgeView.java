/*
 * Draws a gender icon with the age number below it, over a background chosen by gender. The text
 * is drawn along a downward vertical path, so it reads rotated. setGenderAge picks the icon and
 * background and stores the age text, then requests layout because onMeasure derives the height
 * from the text length. Nothing is drawn until setGenderAge has been called.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ResourceUtils;

public class GenderAgeView extends View {

    private Drawable icon;
    private String ageText;
    private TextPaint textPaint;
    private Path textPath;
    private float textOffset;

    public GenderAgeView(Context context) {
        this(context, null);
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setFilterBitmap(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(ResourceUtils.getDimension(R.dimen.i0));
        textPaint.setColor(0xFFFFFFFF);

        textPath = new Path();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Shifts the text across the path by half its ascent-to-descent height minus the descent,
        // to centre the glyphs on the line; e.g. ascent -20 and descent 5 give 12.5 - 5 = 7.5.
        textOffset = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    public void setGenderAge(boolean isMale, int age) {
        if (isMale) {
            icon = getContext().getResources().getDrawable(R.drawable.x1, null);
            setBackgroundResource(R.drawable.v8);
        } else {
            icon = getContext().getResources().getDrawable(R.drawable.q1, null);
            setBackgroundResource(R.drawable.u8);
        }

        ageText = String.valueOf(age);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon == null)
            return;

        int w = this.getWidth();
        int h = this.getHeight();

        int interval = DensityUtils.dp2px(ZugaIM.getInstance(), 2);

        int x;
        int y;

        // compute size
        float textHeight = textPaint.measureText(String.valueOf(ageText));

        // vertical
        x = (w - icon.getIntrinsicWidth()) / 2;
        // Centres the icon, the 2dp gap and the text vertically as one block; measureText gives
        // the text's width, which becomes its height along the vertical path. E.g. h 120, icon 40,
        // text 30, gap 6: y = (120 - 40 - 30 - 6) / 2 = 22.
        y = (int) ((h - icon.getIntrinsicHeight() - textHeight - interval) / 2f);

        // draw icon first
        icon.setBounds(x, y, x + icon.getIntrinsicWidth(), y + icon.getIntrinsicHeight());
        icon.draw(canvas);

        // draw text
        y += icon.getIntrinsicHeight() + interval;

        float xx = w / 2;
        float yy = y;

        // The path object is reused: it is reset on every draw and rebuilt as a vertical line from
        // the text's top, as long as the measured text.
        textPath.reset();
        textPath.moveTo(xx, yy);
        textPath.lineTo(xx, yy + textHeight);
        canvas.drawTextOnPath(ageText, textPath, 0, textOffset, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = ResourceUtils.getDimension(R.dimen.o0);
        int desiredHeight;

        // Height grows with the text only past two characters: the characters after the first two
        // are measured and added to the 30dp base, so "105" adds the width of "5".
        if (TextUtils.isEmpty(ageText) == false && ageText.length() > 2) {  // constraint text
            String constraintText = ageText.substring(2);
            desiredHeight = (int) (textPaint.measureText(constraintText) + DensityUtils.dp2px(this.getContext(), 30));
        } else {    // origin height
            desiredHeight = DensityUtils.dp2px(this.getContext(), 30);
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }
}
