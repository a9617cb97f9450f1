/*
 * A vertical text view that, before each draw, caps its line count to the number of lines that fit
 * in its measured width minus start and end padding.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.solranor.widgets.VerticalTextView;

/**
 * TextView to truncate display some text according to the max width
 */
public class IgnoreOverTextView extends VerticalTextView {
    public IgnoreOverTextView(Context context) {
        super(context);
    }

    private void limitLinesToWidth() {
        final int width = getMeasuredWidth();
        final int start = getPaddingStart();
        final int end = getPaddingEnd();
        final float lineWidth = getLineWidth();
        // The cast drops partial lines: width 300, paddings of 10 and line width 40 give 280 / 40
        // = 7 lines.
        int maxLine = (int) ((width - start - end) / lineWidth);
        setMaxLine(maxLine);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        limitLinesToWidth();
        super.onDraw(canvas);
    }

    public IgnoreOverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreOverTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
