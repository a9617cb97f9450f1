/*
 * Re-measures a VerticalButton so its height respects getMinimumHeight while still staying within
 * an AT_MOST limit; EXACTLY specs keep the superclass result.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;

import com.solranor.widgets.VerticalButton;

public class BainuVerticalButton extends VerticalButton {
    public BainuVerticalButton(Context context) {
        super(context);
    }

    public BainuVerticalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BainuVerticalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightLimit = MeasureSpec.getSize(heightMeasureSpec);
        int minHeight = getMinimumHeight();
        // Skipped when there is no minimum height or the spec size is 0, which is common for
        // UNSPECIFIED.
        if (minHeight > 0 && heightLimit > 0) {  //限制最大最小高度
            //限制最小高度 - 意味着这个逻辑是当mode是AtMost或者Unspecified实现的
            //先取文本高度，最低不要比这个最小高度值小
            if (heightMode == MeasureSpec.AT_MOST) {
                // E.g. minimum 40, text height 30, limit 35: max gives 40, then min caps it to 35,
                // so the limit wins over the minimum.
                int h = Math.max(minHeight, getMeasuredHeight());
                int expectedHeight = Math.min(heightLimit, h);
                setMeasuredDimension(getMeasuredWidth(), expectedHeight);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(getMeasuredWidth(), Math.max(minHeight, getMeasuredHeight()));
            }
        }
    }
}
