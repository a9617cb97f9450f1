/*
 * A vertical range slider with two thumbs drawn from one bitmap: one thumb sets minValue and the
 * other maxValue within lowerBound..upperBound. A value one step outside the bounds stands for a
 * thumb at the very top or bottom of the track. onDraw turns values into thumb positions whenever
 * needsLayout is set, while onTouchEvent moves the thumbs directly and turns positions back into
 * values. Both paths notify valueChangeListener. Until setBarDrawable supplies a bitmap, nothing
 * is drawn and no touch is taken.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class TwoSeekBar extends View {
    /**
     * Records which thumb the current or last drag moved; it is NO when the last down missed both
     * thumbs.
     */
    enum Thumb {
        MIN, MAX, NO
    }

    /**
     * After a drag to a track end, a value can be lowerBound - 1 or upperBound + 1.
     */
    private int maxValue;
    private int minValue;
    private int lowerBound = 0;
    private int upperBound = 100;

    private Thumb pressedThumb = Thumb.NO;
    /**
     * Stays true until a draw with a bitmap turns the values into thumb positions; setValues and
     * setBounds set it again, but a size change alone does not.
     */
    private boolean needsLayout = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueChangeListener valueChangeListener;
    private float barRotation = 0;
    private Bitmap thumbBitmap;
    /**
     * Last touch point; ACTION_MOVE uses the change in touchY since the previous event.
     */
    private float touchX;
    private float touchY;
    /**
     * Track ends in pixels, half a thumb inside the padding so a thumb at either end fits.
     */
    private float trackBottom;
    private float trackTop;
    /**
     * Thumb centers in view pixels; drags keep minThumbY at or above maxThumbY on screen.
     */
    private float maxThumbY;
    private float minThumbY;

    public TwoSeekBar(Context context) {
        this(context, null);
    }

    public TwoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 如果选中了某个滑块，在ACTION_DOWN 事件中调用
     *
     * @return true: 点到了两个滑块之一 ，false: 未点到滑块
     */
    private boolean selectThumb(MotionEvent event) {
        // A thumb counts as hit when the touch is within one full thumb width of the view's
        // horizontal center and within one thumb height of that thumb's center.
        if (thumbBitmap == null)
            return false;
        touchX = event.getX();
        touchY = event.getY();

        boolean pressedMin = Math.abs(touchX - (getWidth() / 2f)) <= thumbBitmap.getWidth()
                && Math.abs(touchY - minThumbY) <= thumbBitmap.getHeight();

        boolean pressedMax = Math.abs(touchX - (getWidth() / 2f)) <= thumbBitmap.getWidth()
                && Math.abs(touchY - maxThumbY) <= thumbBitmap.getHeight();

        // The track's middle, in the view's coordinates as touchY.
        int h2 = (int) (trackTop + (trackBottom - trackTop) / 2);
        // When the thumbs overlap, drags let MIN move only up and MAX only down. The thumb picked
        // by the previous drag stays chosen; otherwise the upper half of the track picks MAX and
        // the lower half MIN.
        if (!pressedMin && !pressedMax) {
            pressedThumb = Thumb.NO;
        } else if (pressedMin && pressedMax
                && (pressedThumb == Thumb.MAX || pressedThumb == Thumb.MIN)) {
            //如果上次触碰位置为某一个滑块，要进行保留
        } else if (pressedMin && pressedMax && touchY < h2) {
            //如果两个滑块重叠在一起且在轨道的上半部，则选中 MAX
            pressedThumb = Thumb.MAX;
        } else if (pressedMin && pressedMax && touchY >= h2) {
            //如果两个滑块重叠在一起且在轨道的下半部，则选中 MIN
            pressedThumb = Thumb.MIN;
        } else if (pressedMin) {
            pressedThumb = Thumb.MIN;
        } else {
            pressedThumb = Thumb.MAX;
        }

        return (pressedMin || pressedMax);
    }

    /**
     * Walks every ancestor ViewGroup: true while a thumb is held so no parent intercepts the drag,
     * false on release.
     */
    private void setIntercept(boolean intercept) {
        ViewGroup parent = (ViewGroup) getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(intercept);
            parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
        }

    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Changes here set needsLayout, so the next draw moves the thumbs to the new values.
     */
    public void setValues(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        needsLayout = true;
        invalidate();
    }

    public void setBounds(int lowerBound, int upperBound) {
        // Takes effect on the next draw like setValues; the values are not clamped to the new
        // bounds, but their thumbs are pinned to the track ends.
        this.upperBound = upperBound;
        this.lowerBound = lowerBound;
        needsLayout = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbBitmap == null)
            return;
        // Thumb positions come from the values on the first draw and after setValues or setBounds.
        // Otherwise, drags move the positions directly.
        if (needsLayout) {
            needsLayout = false;
            trackTop = thumbBitmap.getHeight() / 2 + getPaddingTop();
            trackBottom = getHeight() - thumbBitmap.getHeight() / 2 - getPaddingBottom();
            float barLength = trackBottom - trackTop;

            // Each value maps to the middle of its step. Example: bounds 0..99 on a 1000 px track
            // give 10 px steps, so value 0 sits 5 px and value 99 sits 995 px below trackTop.
            if (minValue < lowerBound) {
                minThumbY = trackTop;
            } else if (minValue > upperBound) {
                minThumbY = trackBottom;
            } else {
                minThumbY = trackTop + barLength * (minValue - lowerBound + 0.5f) / (upperBound - lowerBound + 1);
            }
            if (maxValue < lowerBound) {
                maxThumbY = trackTop;
            } else if (maxValue > upperBound) {
                maxThumbY = trackBottom;
            } else {
                maxThumbY = trackTop + barLength * (maxValue - lowerBound + 0.5f) / (upperBound - lowerBound + 1);
            }
            // Listeners hear about setValues and setBounds changes here, on the next draw.
            if (valueChangeListener != null) {
                valueChangeListener.onValuesChanged(minValue, maxValue);
            }
        }

        // Thumbs are centered horizontally, and each is rotated by barRotation about its own
        // center.
        float thumbX = (getWidth() - thumbBitmap.getWidth()) / 2f;
        //center bar
        canvas.drawRect(getWidth() / 2f - 1, trackTop, getWidth() / 2f + 1, trackBottom, paint);
        //selected range
        canvas.drawRect(getWidth() / 2f - 3, minThumbY, getWidth() / 2f + 3, maxThumbY, paint);
        //draw the selected thumb last so it stays on top
        if (pressedThumb == Thumb.MAX) {
            canvas.save();
            canvas.rotate(barRotation, getWidth() / 2f, minThumbY);
            canvas.drawBitmap(thumbBitmap, thumbX, minThumbY - thumbBitmap.getHeight() / 2f, paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(barRotation, getWidth() / 2f, maxThumbY);
            canvas.drawBitmap(thumbBitmap, thumbX, maxThumbY - thumbBitmap.getHeight() / 2f, paint);
            canvas.restore();
        } else {
            canvas.save();
            canvas.rotate(barRotation, getWidth() / 2f, maxThumbY);
            canvas.drawBitmap(thumbBitmap, thumbX, maxThumbY - thumbBitmap.getHeight() / 2f, paint);
            canvas.restore();

            canvas.save();
            canvas.rotate(barRotation, getWidth() / 2f, minThumbY);
            canvas.drawBitmap(thumbBitmap, thumbX, minThumbY - thumbBitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean containsThumb = selectThumb(event);
                if (containsThumb)
                    setIntercept(true);
                return containsThumb;
            case MotionEvent.ACTION_MOVE:
                // Moves the held thumb by the finger's change since the last event, so the thumb
                // does not jump to the finger.
                float mDownY = touchY;
                touchX = event.getX();
                touchY = event.getY();
                float diffY = touchY - mDownY;

                int range = upperBound - lowerBound + 1;
                float barLength = (trackBottom - trackTop);

                if (pressedThumb == Thumb.MAX) {
                    maxThumbY = maxThumbY + diffY;
                    // Keeps MAX between minThumbY and trackBottom.
                    maxThumbY = (maxThumbY > trackBottom) ? trackBottom : maxThumbY;
                    maxThumbY = (maxThumbY < minThumbY) ? minThumbY : maxThumbY;
                    // The exact track ends give the out-of-bounds values; elsewhere the position
                    // maps back to the nearest step. Example with bounds 0..99 on a 1000 px track:
                    // 5 px gives round(-0.5 + 0.5) = 0, 998 px gives round(99.3) = 99, and
                    // trackBottom gives 100.
                    if (maxThumbY == trackTop) {
                        maxValue = lowerBound - 1;
                    } else if (maxThumbY == trackBottom) {
                        maxValue = upperBound + 1;
                    } else {
                        maxValue = Math.round(lowerBound - 0.5f + range * (maxThumbY - trackTop) / barLength);
                    }
                } else if (pressedThumb == Thumb.MIN) {
                    minThumbY = minThumbY + diffY;
                    // Keeps MIN between trackTop and maxThumbY, so MIN reaches trackBottom only
                    // when MAX is there too.
                    minThumbY = (minThumbY < trackTop) ? trackTop : minThumbY;
                    minThumbY = (minThumbY > maxThumbY) ? maxThumbY : minThumbY;
                    if (minThumbY == trackTop) {
                        minValue = lowerBound - 1;
                    } else if (minThumbY == trackBottom) {
                        minValue = upperBound + 1;
                    } else {
                        minValue = Math.round(lowerBound - 0.5f + range * (minThumbY - trackTop) / barLength);
                    }
                }

                // The listener fires on every move, even when no thumb is held.
                invalidate();
                if (valueChangeListener != null) {
                    valueChangeListener.onValuesChanged(minValue, maxValue);
                }

                break;
            // Only ACTION_UP releases the parents; after a down that hits a thumb, every event
            // returns true.
            case MotionEvent.ACTION_UP:
                setIntercept(false);
                break;
        }
        return true;
    }

    public void setBarDrawable(int resId) {
        // Thumb size and the track ends are measured from this bitmap; needsLayout stays set until
        // a draw with a bitmap, so positions are computed on the first draw after this call.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setBarDrawableRotate(float rotate) {
        // Rotation in degrees, applied on the next draw.
        this.barRotation = rotate;
    }

    public void setCenterColor(int color) {
        // This one paint colors the track and the selected range and also draws the thumbs.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface ValueChangeListener {
        void onValuesChanged(int minValue, int maxValue);
    }
}
