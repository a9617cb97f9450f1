/*
 * Stand-in for com.lwkandroid's IndexBar (not served): a column of index letters; touching or
 * dragging over it reports the letter under the finger, its index and the touch's y.
 */
package com.lwkandroid.widget.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lays the letters out in equal rows over the view's height. A touch picks row (int)(y / height ×
 * count), clamped to the first and last rows, so y 250 on a 1000-pixel bar of 4 letters gives row
 * 1. The listener hears a letter only when the row changes, and the touched row stays blue until
 * the finger lifts or the touch is cancelled.
 */
public class IndexBar extends View {

    public interface OnIndexLetterChangedListener {
        void onTouched(boolean isTouching);

        void onLetterChanged(CharSequence indexChar, int index, float y);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[0];
    private OnIndexLetterChangedListener listener;
    private int touched = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextArray(String[] letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    public void setOnIndexLetterChangedListener(OnIndexLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.getTextSize() * 2);
        int height = (int) (paint.getTextSize() * 1.5f * letters.length);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) return;
        float cell = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == touched ? Color.BLUE : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            if (listener != null) listener.onTouched(false);
        } else {
            if (action == MotionEvent.ACTION_DOWN && listener != null) listener.onTouched(true);
            int index = Math.max(0, Math.min(letters.length - 1, (int) (event.getY() / getHeight() * letters.length)));
            if (index != touched) {
                touched = index;
                if (listener != null) listener.onLetterChanged(letters[index], index, event.getY());
            }
        }
        invalidate();
        return true;
    }
}
