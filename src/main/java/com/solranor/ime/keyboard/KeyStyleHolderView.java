/*
 * Draws a swatch that previews a key style on a solid background: a dot near the bottom right and
 * a rounded bar along the bottom, both sized from the view height. setStyle sets the three colors
 * and redraws. When selected, a translucent black layer covers the swatch and an icon is drawn
 * centered over it.
 */
package com.solranor.ime.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solranor.ime.R;

public class KeyStyleHolderView extends View {
    private int bodyColor;
    private int dotColor;
    private Drawable icon;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;

    public KeyStyleHolderView(Context context) {
        this(context, null);
    }

    public KeyStyleHolderView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public KeyStyleHolderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.icon = ContextCompat.getDrawable(context, R.drawable.w);
    }

    public void setStyle(int bgColor, int bodyColor, int dotColor) {
        setBackground(new ColorDrawable(bgColor));
        this.bodyColor = bodyColor;
        this.dotColor = dotColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        this.paint.setColor(this.dotColor);
        float h = height;
        // Sizes follow the height; e.g. a height of 160 gives a dot radius of 10, an inset of 30
        // and a dot centered at (width - 30, 130).
        float dotRadius = h / 16.0f;
        float inset = 20 + dotRadius;
        float w = width;
        float dotY = h - inset;
        canvas.drawCircle(w - inset, dotY, dotRadius, this.paint);
        this.paint.setColor(this.bodyColor);
        float bodyInset = inset * 2.0f;
        // With that same height of 160 the bar spans x from 60 to width - 60 and y from 120 to
        // 140, with 4-pixel corners.
        canvas.drawRoundRect(bodyInset, dotY - dotRadius, w - bodyInset, height - 20, 4.0f, 4.0f,
            this.paint);
        if (this.selected) {
            // dim the preview and draw the selection icon in the middle
            this.paint.setColor(Color.BLACK);
            // Alpha 64 of 255 leaves the black layer about 25% opaque.
            this.paint.setAlpha(64);
            canvas.drawRect(0.0f, 0.0f, w, h, this.paint);
            // The icon is a square a quarter of the height; shifting right by one halves the
            // leftover space to center it.
            int iconSize = height / 4;
            int iconLeft = (width - iconSize) >> 1;
            int iconTop = (height - iconSize) >> 1;

            this.icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
            this.icon.draw(canvas);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
        invalidate();
    }
}
