/*
 * A vertical step slider with step 0 at the bottom and stepCount - 1 at the top. onDraw computes
 * stepPixelSize from the view height, and the touch path reuses it, so drags map pixels to steps
 * by the size from the last draw. During a drag currentStep is fractional and the drawing follows
 * it; on release it is rounded and sent to the listener.
 */
package com.solranor.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekBar extends View {

    private Paint paint;

    private float currentStep;

    private OnStepChangeListener listener;

    private int stepCount;

    private int activeColor;

    private int trackColor;

    private int thumbColor;

    private int trackWidth;

    private int thumbSize;

    /**
     * Pixels between adjacent steps, written only in onDraw.
     */
    private int stepPixelSize;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);

        // Defaults when attributes are absent: two steps, step 0, a 10 px track and a 20 px thumb.
        stepCount = a.getInteger(R.styleable.stepCount, 2);
        currentStep = a.getInteger(R.styleable.currentStep, 0);
        activeColor = a.getColor(R.styleable.activeColor, Color.BLUE);
        trackColor = a.getColor(R.styleable.trackColor, Color.GRAY);
        thumbColor = a.getColor(R.styleable.thumbColor, Color.BLUE);
        trackWidth = a.getDimensionPixelSize(R.styleable.trackWidth, 10);
        thumbSize = a.getDimensionPixelSize(R.styleable.thumbSize, 20);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        a.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Consumes every event; the listener fires only on up or cancel.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                updateStepFromTouch(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                commitStep();
                return true;
            default:
                break;
        }

        return true;
    }

    private void updateStepFromTouch(MotionEvent event) {

        float y = event.getY();

        // Clamp to the range the thumb center can reach, half a thumb in from each padded edge.
        float maxY = getHeight() - getPaddingBottom() - (thumbSize/2f);
        float minY = getPaddingTop() + (thumbSize/2f);

        if (y > maxY) {
            y = maxY;
        } else if (y < minY) {
            y = minY;
        }

        // Height 200, no padding, thumb 20, five steps: maxY is 190 and stepPixelSize is 45, so y
        // 100 gives (190 - 100) / 45 = 2.0.
        currentStep = (maxY - y) / stepPixelSize;
        invalidate();
    }

    private void commitStep() {
        // Snap to the nearest step before notifying, so 2.6 becomes 3.
        currentStep = Math.round(currentStep);
        invalidate();
        if (listener != null) {
            listener.onStepChanged((int) currentStep);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        float minY = getPaddingTop() + (thumbSize / 2f);
        // This is an offset from the bottom edge; height - maxY is the bottom limit.
        float maxY = getPaddingBottom() + (thumbSize / 2f);

        // With that example, (200 - 10 - 10) / 4 = 45, truncated to int.
        stepPixelSize = (int) ((height - minY - maxY) / (stepCount - 1));

        paint.setColor(trackColor);
        float startY = height - maxY;
        // Centers the track horizontally, so width 40 and track 10 give x 15 to 25.
        float trackStartX = (width - trackWidth) >> 1;
        float trackEndX = trackStartX + trackWidth;
        canvas.drawRect(trackStartX, minY, trackEndX, startY, paint);

        paint.setColor(activeColor);
        // Fills from the bottom limit up to the thumb center, so step 0 shows no active part.
        canvas.drawRect(trackStartX, height - stepPixelSize * currentStep - maxY, trackEndX,
                startY, paint);

        paint.setColor(thumbColor);
        paint.setShadowLayer(2.0f, 2.0f, 2.0f, 0x40000000);
        canvas.drawCircle(width / 2f, height - stepPixelSize * currentStep - maxY,
                thumbSize / 2f, paint);
        // The paint is shared, so clear the shadow to keep it off the next frame's track rects.
        paint.clearShadowLayer();
    }

    @Override
    protected void onMeasure(int widthSpecMode, int heightSpecMode) {

        int width = MeasureSpec.getSize(widthSpecMode);
        int widthMode = MeasureSpec.getMode(widthSpecMode);
        // Desired width is one thumb plus horizontal padding; EXACTLY takes the spec size, AT_MOST
        // caps at it, UNSPECIFIED keeps the desired width.
        int sliderWidth = thumbSize + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            sliderWidth = width;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            sliderWidth = Math.min(sliderWidth, width);
        }

        setMeasuredDimension(sliderWidth, getDefaultSize(getSuggestedMinimumHeight(), heightSpecMode));
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    public void setListener(OnStepChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStepChangeListener {
        void onStepChanged(int step);
    }
}
