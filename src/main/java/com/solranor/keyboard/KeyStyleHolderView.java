/*
 * Draws a small preview of a keyboard colour style: a top band, an accent dot, a faint bar along
 * the bottom and, when selected, a dark overlay with a centred check icon. setColors and
 * setSelected store state and call invalidate, and onDraw paints everything from those fields,
 * with sizes scaled from the view height.
 */
package com.solranor.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solranor.R;

public class KeyStyleHolderView extends View {

    private Paint paint;
    private int topColor;
    private int accentColor;
    private boolean selected;
    private Drawable selectionDrawable;

    public KeyStyleHolderView(Context context) {
        this(context, null);
    }

    public KeyStyleHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyStyleHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionDrawable = ContextCompat.getDrawable(context, R.drawable.icon_select_style);
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setColors(int topColor, int backgroundColor, int mainColor) {
        setBackground(new ColorDrawable(backgroundColor));
        this.topColor = topColor;
        this.accentColor = mainColor;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        final int thickness = 20;

        paint.setColor(topColor);
        // The top band covers the upper quarter of the height.
        canvas.drawRect(0, 0, width, height / 4, paint);
        paint.setColor(accentColor);
        // The dot's radius is height/16, inset by thickness from the bottom-right corner. Example:
        // 400x160 gives radius 10, centred at (370, 130).
        canvas.drawCircle(width - thickness - height / 16, height - thickness - height / 16, height / 16, paint);
        paint.setColor(Color.WHITE);
        // setAlpha comes after setColor, because setColor replaces the alpha as well; 64 of 255
        // leaves the bar about one quarter opaque.
        paint.setAlpha(64);

        // The bar's ends are inset by twice the dot's inset. Example: 400x160 gives left 60, top
        // 120, right 340, bottom 130.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Use rounded corners on Lollipop
            canvas.drawRoundRect((thickness + height / 16) * 2, height - thickness - height / 16 - height / 16 + 10,
                    width - (thickness + height / 16) * 2, height - thickness - 10, 2, 2, paint);
        } else {
            canvas.drawRect((thickness + height / 16) * 2, height - thickness - height / 16 - height / 16 + 10,
                    width - (thickness + height / 16) * 2, height - thickness - 10, paint);
        }

        if (selected) {
            paint.setColor(Color.BLACK);
            paint.setAlpha(64);
            canvas.drawRect(0, 0, width, height, paint);

            // Shift binds more loosely than minus, so this is (width - height/4) / 2. Example:
            // 400x160 gives l = 180 and t = 60 for a 40 px icon, centred in the view.
            int l = width - height / 4 >> 1;
            int t = height - height / 4 >> 1;
            selectionDrawable.setBounds(l, t, l + height / 4, t + height / 4);
            selectionDrawable.draw(canvas);
        }
    }
}
