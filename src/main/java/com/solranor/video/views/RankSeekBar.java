/*
 * Draws a two-handle range selector over its content: the areas outside the handles are shaded,
 * and each handle is a white bar with two dark grips, joined by top and bottom borders.
 * `leftHandleX` is the left handle's x position. `rightHandleWidth` is the distance from the right
 * edge of the view to the right handle's outer edge. A drag that starts on a handle moves only
 * that handle, clamped between the outer limit and a minimum gap from the other handle. Each move
 * and the final release are reported through `OnScrollListener`. `setMinDistanceOutsideHandlers`
 * sets the outer limit and resets both handles to it, so it should be called before use.
 */
package com.solranor.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.solranor.im.utils.DensityUtils;

public class RankSeekBar extends View {
    /**
     * Chosen on `ACTION_DOWN` by `checkTouchedHandle`. It decides whether `ACTION_MOVE` moves the
     * left handle or the right one.
     */
    private boolean draggingLeft;
    private int leftHandleX;
    private float lastTouchX;
    /**
     * Measured inward from the right edge of the view, so a larger value puts the right handle
     * further left.
     */
    private int rightHandleWidth;

    private Paint linePaint;
    private Paint shadowPaint;
    private Paint handlePaint;

    private int touchSlop;
    private int minDistanceInside;
    /**
     * The smallest allowed value for both `leftHandleX` and `rightHandleWidth`.
     * `minDistanceInside` is the smallest gap between `leftHandleX` and the right handle's outer
     * edge.
     */
    private int minDistanceOutside;

    private OnScrollListener scrollListener;

    public interface OnScrollListener {

        int SCROLL_END = -1;
        int SCROLL_MOVE = -2;

        void onScroll(int type, int leftDistance, int rightDistance);
    }

    public RankSeekBar(Context context) {
        this(context, null);
    }

    public RankSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFocusable(true);
        setFocusableInTouchMode(true);

        // 10dp in pixels. It serves both as the drawn width of each handle bar and as the core of
        // each handle's hit area.
        touchSlop = DensityUtils.dpToPx(getContext(), 10);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#aa000000"));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.parseColor("#88000000"));
    }


    /**
     * Fills the bar white, then draws two dark grips centred at 1/4 and 3/4 of its width. Each
     * grip is a quarter of the width and a quarter of the height. For width 40 and height 100,
     * grips span x from start+5 to start+15 and from start+25 to start+35, with y from 37.5 to
     * 62.5.
     */
    private void drawRange(Canvas canvas, int start, int end) {
        canvas.drawRect(start, 0, end, getViewHeight(), linePaint);

        int width = end - start;
        int height = getViewHeight();

        float lineWidth = width / 4f;
        float lineHeight = height / 4f;

        float handleHalfWidth = lineWidth / 2f;
        float handleHalfHeight = lineHeight / 2f;

        float handleStartX = start + lineWidth;
        float handleEndX = start + width * 3 / 4f;
        float handleStartY = height / 2f - handleHalfHeight;
        float handleEndY = height / 2f + handleHalfHeight;

        canvas.drawRect(handleStartX - handleHalfWidth, handleStartY, handleStartX + handleHalfWidth, handleEndY, handlePaint);
        canvas.drawRect(handleEndX - handleHalfWidth, handleStartY, handleEndX + handleHalfWidth, handleEndY, handlePaint);
    }

    private void drawLeftHandle(Canvas canvas) {
        int start = leftHandleX;
        drawRange(canvas, start, start + touchSlop);
    }

    private void drawLeftShadow(Canvas canvas) {
        drawShadow(canvas, 0, leftHandleX);
    }

    private void drawShadow(Canvas canvas, int start, int end) {
        canvas.drawRect(start, 0, end, getViewHeight(), shadowPaint);
    }

    private void drawRightHandle(Canvas canvas) {
        // The right bar is `touchSlop` wide and ends at the right handle's outer edge.
        int end = getViewWidth() - rightHandleWidth;
        drawRange(canvas, end - touchSlop, end);
    }

    private void drawRightShadow(Canvas canvas) {
        drawShadow(canvas, getViewWidth() - rightHandleWidth, getViewWidth());
    }

    private void drawBorders(Canvas canvas) {
        // The borders are 5px strips along the top and bottom, spanning from the left handle to
        // the right handle's outer edge.
        canvas.drawRect(leftHandleX, 0, getViewWidth() - rightHandleWidth, 5, linePaint);
        canvas.drawRect(leftHandleX, getViewHeight() - 5, getViewWidth() - rightHandleWidth, getViewHeight(), linePaint);
    }

    private int getViewHeight() {
        int viewHeight = getHeight();
        // Before layout, `getHeight` is 0, so the measured size is used for drawing and hit tests.
        if (viewHeight == 0) {
            return getMeasuredHeight();
        }
        return viewHeight;
    }

    private int getViewWidth() {
        int viewWidth = getWidth();
        if (viewWidth == 0) {
            return getMeasuredWidth();
        }
        return viewWidth;
    }

    private boolean checkTouchedHandle(MotionEvent event) {
        // The left handle is checked first, so when the two hit areas overlap, a touch grabs the
        // left handle.
        if (isTouchingLeftHandle(event)) {
            draggingLeft = true;
            return true;
        } else if (isTouchingRightHandle(event)) {
            draggingLeft = false;
            return true;
        }
        return false;
    }

    private boolean isTouchingLeftHandle(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float leftHandleStartX = leftHandleX;
        // The hit area reaches 10px beyond the bar on each side. With `leftHandleX` 30 and
        // `touchSlop` 27, touches at x 20 to 67 grab the handle.
        float leftHandleEndX = leftHandleX + touchSlop + 10;
        float handleHeight = getViewHeight();

        boolean inHandle = x >= leftHandleStartX - 10
                && x <= leftHandleEndX
                && y >= 0
                && y <= handleHeight;

        return inHandle;
    }

    private boolean isTouchingRightHandle(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With width 1080, `rightHandleWidth` 30 and `touchSlop` 27, touches at x 1013 to 1060
        // grab the right handle.
        float rightHandleStartX = getViewWidth() - rightHandleWidth - touchSlop - 10;
        float rightHandleEndX = getViewWidth() - rightHandleWidth + 10;
        float handleHeight = getViewHeight();

        boolean inHandle = x >= rightHandleStartX
                && x <= rightHandleEndX
                && y >= 0
                && y <= handleHeight;

        return inHandle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shadows are drawn first, then the handles, and the borders last, on top.
        canvas.save();
        drawLeftShadow(canvas);
        drawRightShadow(canvas);
        drawLeftHandle(canvas);
        drawRightHandle(canvas);
        drawBorders(canvas);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Returning false when no handle is hit means the view receives no further events
                // from that gesture, so only handle drags move anything.
                return checkTouchedHandle(event);
            case MotionEvent.ACTION_UP:
                if (scrollListener != null) {
                    // `leftDistance` is how far the left handle sits past its minimum.
                    // `rightDistance` is the span from the left handle to the right handle's outer
                    // edge. For width 1000, minimum 20, left 120 and right 50, this gives 100 and
                    // 830.
                    int leftDistance = leftHandleX - minDistanceOutside;
                    int rightDistance = getViewWidth() - leftHandleX - rightHandleWidth;
                    scrollListener.onScroll(OnScrollListener.SCROLL_END, leftDistance, rightDistance);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                if (draggingLeft) {
                    // Adds the finger's movement since the last event, then clamps. With minimum
                    // outside 20, minimum inside 100, width 1000 and right 50, the left handle
                    // stays between 20 and 850.
                    int leftX = (int) (leftHandleX + (touchX - lastTouchX));
                    if (leftX < minDistanceOutside) leftX = minDistanceOutside;
                    int maxLeftX = getViewWidth() - rightHandleWidth - minDistanceInside;
                    if (leftX > maxLeftX) leftX = maxLeftX;
                    leftHandleX = leftX;
                } else {
                    // Moving the finger left (`touchX` less than `lastTouchX`) makes
                    // `rightHandleWidth` larger, which moves the right handle left. The result is
                    // clamped the same way as the left handle.
                    int rightWidth = (int) (rightHandleWidth + (lastTouchX - touchX));
                    if (rightWidth < minDistanceOutside) rightWidth = minDistanceOutside;
                    int maxRightWidth = getViewWidth() - leftHandleX - minDistanceInside;
                    if (rightWidth > maxRightWidth) rightWidth = maxRightWidth;
                    rightHandleWidth = rightWidth;
                }
                // Updating `lastTouchX` makes every move apply only the movement since the
                // previous event.
                lastTouchX = touchX;
                invalidate();
                if (scrollListener != null) {
                    int leftDistance = leftHandleX - minDistanceOutside;
                    int rightDistance = getViewWidth() - leftHandleX - rightHandleWidth;
                    scrollListener.onScroll(OnScrollListener.SCROLL_MOVE, leftDistance, rightDistance);
                }
                return true;
        }
        // Any other action, such as `ACTION_CANCEL`, sends nothing and returns false.
        return false;
    }

    public void setMinDistanceInsideHandlers(int minDistanceInsideHandlers) {
        minDistanceInside = minDistanceInsideHandlers;
    }

    public void setMinDistanceOutsideHandlers(int minDistanceOutsideHandlers) {
        minDistanceOutside = minDistanceOutsideHandlers;
        // Both handles jump to their outermost allowed positions, so any earlier range selection
        // is lost.
        leftHandleX = minDistanceOutsideHandlers;
        rightHandleWidth = minDistanceOutsideHandlers;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
