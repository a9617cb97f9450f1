/*
 * Vertical column of rating stars. Every star is first drawn in normalColor on an offscreen layer.
 * A rectangle in selectColor, drawn with SRC_IN, then recolors only the star pixels from the top
 * down to currentValue / maxValue of the view height. Each star is built from one triangle path
 * drawn three times, rotated 72° about the star center. The setters only store values, and they
 * take effect on the next measure or draw.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RateStarView extends View {

    private int starRadius = 20;
    private int padding = 10;
    private int starCount = 5;
    private float maxValue = 5f;
    private float currentValue = 2.5f;
    private int normalColor = Color.GRAY;
    private int selectColor = Color.YELLOW;

    private Paint paint;
    private Path starPath;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RateStarView(Context context) {
        super(context);
        initPaint();
    }

    public RateStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RateStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        starPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setXfermode(null);
        paint.setColor(normalColor);

        // 计算出中心五角星的点
        float x = getWidth() / 2f;
        float y = 0;
        // vertical center of the star, used as the rotation pivot
        float centerY = starRadius + y;
        float x1 = (float) (x + starRadius * Math.sin(0.2 * Math.PI));
        float y1 = (float) (centerY + starRadius * Math.cos(0.2 * Math.PI));
        // Side length used to place the triangle's third vertex: half the distance from the top
        // point to (x1, y1), divided by cos 36°.
        double angel = Math.sqrt((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y)) / 2 / Math.cos(0.2 * Math.PI);
        float x2 = (float) (x - Math.sin(0.2792526803190927) * angel);
        float y2 = (float) (y + Math.cos(0.2792526803190927) * angel);

        starPath.reset();
        starPath.moveTo(x, y);
        starPath.lineTo(x1, y1);
        starPath.lineTo(x2, y2);
        starPath.close();

        // The offscreen layer confines the SRC_IN rectangle to pixels already covered by stars.
        // restoreToCount composites the layer back onto the canvas.
        int state = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        canvas.save();
        for (int i = 0; i < starCount; i++) {
            canvas.save();
            canvas.drawPath(starPath, paint);
            canvas.rotate(72, x, centerY);
            canvas.drawPath(starPath, paint);
            canvas.rotate(72, x, centerY);
            canvas.drawPath(starPath, paint);
            canvas.restore();
            // Each following star is shifted down by one diameter plus the padding.
            canvas.translate(0, starRadius * 2 + padding);
        }
        canvas.restore();
        paint.setXfermode(xfermode);
        paint.setColor(selectColor);
        // Fills from the top, so the highlighted part is the upper stars. With the defaults, a
        // height of 260 and 2.5 of 5, the rectangle ends at y 130.
        canvas.drawRect(0, 0, getWidth(), getHeight() * currentValue / maxValue, paint);
        canvas.restoreToCount(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs. The defaults give 40 wide and 5*40 + 6*10 = 260 tall.
        setMeasuredDimension(2 * starRadius, starCount * 2 * starRadius + (starCount + 1) * padding);
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setStarRadius(int starRadius) {
        this.starRadius = starRadius;
    }
}
