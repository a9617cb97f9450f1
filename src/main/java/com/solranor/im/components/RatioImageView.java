/*
 * Image view that can force its own aspect ratio, where ratio means width divided by height. In
 * heightRatioMode the width comes from the spec and the height is derived; otherwise the height
 * comes from the spec and the width is derived. For example, with a ratio of 1.5, a width of 300
 * gives a height of 200, and a height of 200 gives a width of 300.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.solranor.im.R;

public class RatioImageView extends AppCompatImageView {

    private boolean ratioEnabled;
    private float ratio;
    private boolean heightRatioMode;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public void setHeightRatioMode(boolean heightRatioMode) {
        this.heightRatioMode = heightRatioMode;
    }

    public void setRatioEnabled(boolean ratioEnabled) {
        this.ratioEnabled = ratioEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!ratioEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Spec sizes are used regardless of spec mode, so the base dimension is whatever the
        // parent offered.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSpecSize, height = heightSpecSize;

        if (heightRatioMode) {
            height = Math.round(((float) width) / ratio);
        } else {
            width = Math.round(((float) height) * ratio);
        }
        setMeasuredDimension(width, height);
    }

    public void setRadioWidthHeight(float ratio) {
        this.ratio = ratio;
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.m0, 0, 0);
        try {
            // Ratio sizing is on only when the ratio attribute is present in the layout. When it
            // is absent, the ratio defaults to 1 and setRatioEnabled can turn it on later.
            ratioEnabled = typedArray.hasValue(R.styleable.o0);
            heightRatioMode = typedArray.getBoolean(R.styleable.n0, false);
            ratio = typedArray.getFloat(R.styleable.o0, 1f);
        } finally {
            typedArray.recycle();
        }
    }
}
