package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.solranor.im.R;

public class ScaleImageView extends BorderImageView {
    private int ratioWidth;
    private int ratioHeight;

    public ScaleImageView(Context context) {
        this(context, null);

    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.q0, 0, 0);
        try {
            ratioWidth = a.getInt(R.styleable.s0, 0);
            ratioHeight = a.getInt(R.styleable.r0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioHeight <= 0 || ratioWidth <= 0) {
            // no ratios set, measure as usual
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // derive the free dimension from the one bounded by the specs.
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSpecSize =
                    MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize =
                    MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
                // width is bounded
                if (heightSpecMode == MeasureSpec.AT_MOST) {
                    // height is wrap_content, calculate the height by ratio, limited by the spec
                    setMeasuredDimension(widthSpecSize,
                            Math.min(ratioHeight * widthSpecSize / ratioWidth, heightSpecSize));
                } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                    // height is exact, return specs directly.
                    setMeasuredDimension(widthSpecSize, heightSpecSize);
                } else {
                    // height is not required, means UNSPECIFIED, calculate height by ratio
                    setMeasuredDimension(widthSpecSize, ratioHeight * widthSpecSize / ratioWidth);
                }
            } else if (heightSpecMode == MeasureSpec.AT_MOST
                    || heightSpecMode == MeasureSpec.EXACTLY) {
                // width is UNSPECIFIED, calculate the width by ratio
                setMeasuredDimension(ratioWidth * heightSpecSize / ratioHeight, heightSpecSize);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
