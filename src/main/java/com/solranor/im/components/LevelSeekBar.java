/*
 * A discrete slider that draws a track, levelCount evenly spaced dots between the paddings and a
 * thumb centered on the current level's dot. onDraw computes levelStep, the pixel distance between
 * dots, and updateLevelFromTouch uses it to turn a touch x into a level. Down and move events both
 * update the level, redraw and notify the listener. setDefaultLevel and setLevelCount change state
 * without notifying, and the layout is recomputed on the next draw.
 */
package com.solranor.im.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solranor.im.R;

public class LevelSeekBar extends View {
    /**
     * levelStep is written only by onDraw and read by touch handling; trackHeight, dotRadius and
     * thumbSize are in pixels.
     */
    private int levelCount, currentLevel, levelStep, thumbSize, dotRadius, trackHeight;
    private Drawable thumb;
    private Paint paint;
    private OnLevelChangeListener levelListener;

    public LevelSeekBar(Context context) {
        this(context, null);
    }

    private Rect getThumbBounds(int levelStep) {
        // The thumb is centered horizontally on the current dot and vertically in the view.
        int left = getPaddingLeft() + currentLevel * levelStep - thumbSize / 2;
        Rect r = new Rect();
        int top = (getHeight() - thumbSize) >> 1;
        r.set(left, top, left + thumbSize, top + thumbSize);
        return r;
    }

    private void updateLevelFromTouch(MotionEvent event) {
        // Rounds to the nearest dot by adding half a step. For example, with step 100, x = 149
        // past the first dot (at the left padding, as onDraw places it) gives level 1.
        int offsetEvent = (int) event.getX() - getPaddingLeft() + (levelStep / 2);
        // levelStep is set only in onDraw, so touches before the first draw divide by zero.
        currentLevel = Math.max(0, Math.min(levelCount - 1, offsetEvent / levelStep));
        invalidate();
        // The listener fires on every down and move, even when the level did not change.
        if (levelListener != null) {
            levelListener.onLevelChanged(currentLevel);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int trackTop = (height - trackHeight) >> 1;
        canvas.drawRect(paddingStart, trackTop, width - paddingEnd,  trackTop + trackHeight, paint);
        // Example: width 500, paddings of 50 and 5 levels give 400 / 4 = 100, so the dots sit at x
        // = 50, 150, 250, 350 and 450.
        levelStep = (width - paddingStart - paddingEnd) / (levelCount - 1);
        // draw dots
        for (int i = 0; i < levelCount; i++) {
            int dotCenterX = paddingStart + i * levelStep;
            canvas.drawCircle(dotCenterX, height / 2, dotRadius, paint);
        }

        // draw thumb
        if (thumb != null) {
            thumb.setBounds(getThumbBounds(levelStep));
            thumb.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateLevelFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateLevelFromTouch(event);
                break;
        }
        // Returning true keeps the move events of the gesture coming to this view.
        return true;
    }

    public void setDefaultLevel(int l) {
        // Not clamped to the level range; touches clamp it later.
        this.currentLevel = l;
        invalidate();
    }

    public void setLevelChangeListener(OnLevelChangeListener listener) {
        this.levelListener = listener;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
        invalidate();
    }

    public LevelSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.P, defStyle, 0);
        levelCount = attrArray.getInteger(R.styleable.P_levelCount, 2);
        currentLevel = attrArray.getInteger(R.styleable.P_currentLevel, 0);
        int defColor = attrArray.getColor(R.styleable.P_levelColor, Color.GRAY);
        thumb = attrArray.getDrawable(R.styleable.P_levelThumb);
        // A ColorDrawable has no intrinsic width, so the default thumb falls back to the
        // levelThumbSize attribute, 50 px by default.
        if (thumb == null) {
            thumb = new ColorDrawable(defColor);
        }

        // The default height of 0 draws no visible track, leaving only the dots and the thumb.
        this.trackHeight = attrArray.getDimensionPixelOffset(R.styleable.P_levelTrackHeight, 0);
        dotRadius = attrArray.getDimensionPixelOffset(R.styleable.P_dotRadius, 10);
        if (thumb.getIntrinsicWidth() <= 0) {
            thumbSize = attrArray.getDimensionPixelSize(R.styleable.P_levelThumbSize, 50);
        } else {
            thumbSize = thumb.getIntrinsicWidth();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(defColor);
        paint.setStyle(Paint.Style.FILL);

        // Recycled only after every attribute has been read, since the array can't be used
        // afterward.
        attrArray.recycle();
    }

    public interface OnLevelChangeListener {
        void onLevelChanged(int newLevel);
    }
}
