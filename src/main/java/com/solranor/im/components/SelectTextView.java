/*
 * A vertical text view whose text color follows its selected state. The constructor reads a
 * selected and an unselected color from the t0 styleable, falling back to blue and black. Each
 * setSelected call then applies the matching one through setTextColor. The colors are read only
 * once, so a color set later with setTextColor is replaced on the next selection change.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.solranor.widgets.R;
import com.solranor.widgets.VerticalTextView;

public class SelectTextView extends VerticalTextView {
    private int selectedColor;
    private int unselectedColor;

    public SelectTextView(Context context) {
        this(context, null);
    }

    public SelectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.c);
    }

    public SelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta;
        ta = context.obtainStyledAttributes(attrs, com.solranor.im.R.styleable.t0, defStyleAttr, 0);
        selectedColor = ta.getColor(com.solranor.im.R.styleable.t0_selectedColor, Color.BLUE);
        unselectedColor = ta.getColor(com.solranor.im.R.styleable.t0_unselectedColor, Color.BLACK);
        ta.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? selectedColor : unselectedColor);
    }
}
