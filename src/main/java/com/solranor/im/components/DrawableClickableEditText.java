/*
 * Extends EditText so that taps on its compound drawables are reported to one listener, together
 * with the side that was hit. setCompoundDrawables keeps its own references to the four drawables.
 * onTouchEvent records the down position in touchX/touchY, then tests bottom, top, left and right
 * in that order. A top or bottom tap is reported and still handed to EditText; a left or right tap
 * is reported and the down is left unconsumed. With no listener set, taps are tested but never
 * reported.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可以给两边和上下画图，以及监听画图点击事件的 EditText
 */
public class DrawableClickableEditText extends EditText {

    private Drawable bottomDrawable;
    private Drawable topDrawable;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private DrawableClickListener drawableClickListener;

    /**
     * Position of the latest ACTION_DOWN in view coordinates, truncated to int; hitsDrawable reads
     * these, so they must be set before it is called.
     */
    int touchX;
    int touchY;

    public interface DrawableClickListener {

        public static enum DrawableSide { TOP, BOTTOM, LEFT, RIGHT; }

        public void onDrawableClick(DrawableClickableEditText view, DrawableSide side);
    }

    public DrawableClickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableClickableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void finalize() throws Throwable {
        rightDrawable = null;
        bottomDrawable = null;
        leftDrawable = null;
        topDrawable = null;
        super.finalize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Top and bottom hits compare where the drawable is drawn in the view with view-local
            // touch coordinates.
            if(bottomDrawable != null && hitsDrawable(bottomDrawable, false)) {
                if (this.drawableClickListener != null) {
                    this.drawableClickListener.onDrawableClick(this, DrawableClickListener.DrawableSide.BOTTOM);
                }
                return super.onTouchEvent(event);
            } else if(topDrawable != null && hitsDrawable(topDrawable, true)) {
                if (this.drawableClickListener != null) {
                    this.drawableClickListener.onDrawableClick(this, DrawableClickListener.DrawableSide.TOP);
                }
                return super.onTouchEvent(event);
            } else if(leftDrawable != null) {
                // The left hit zone is a square as wide as the view is tall, anchored at the left
                // edge, whatever the drawable's own size; on a 100px-tall view it covers x 0..99.
                int height = getHeight();
                Rect bounds = new Rect(0, 0, height, height);
                if (bounds.contains(touchX, touchY) && this.drawableClickListener != null) {
                    this.drawableClickListener.onDrawableClick(this, DrawableClickListener.DrawableSide.LEFT);
                    // The down is marked cancelled and not consumed, so EditText's own handling is
                    // skipped for this tap and the view gets no further events of this gesture.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }

            // Also reached when a left drawable exists but was not hit, or when no listener is
            // set, because the left branch falls through to here.
            if(rightDrawable != null) {
                int height = getHeight();
                int width = getWidth();
                // The right zone mirrors the left one: on a 400x100 view it spans x 300..399.
                Rect bounds = new Rect(width - height, 0, width, height);

                if (bounds.contains(touchX, touchY) && this.drawableClickListener != null) {
                    this.drawableClickListener.onDrawableClick(this, DrawableClickListener.DrawableSide.RIGHT);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            } else {
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        leftDrawable = left;
        rightDrawable = right;
        topDrawable = top;
        bottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * Moves a copy of the drawable's bounds so it is centred between the compound paddings
     * horizontally and sits at the top padding, or just above the bottom padding. E.g. width 300,
     * compound paddings 20 and 20, drawable 40 wide: x = 20 + (300 - 40 - 40) / 2 = 130, so the
     * zone spans 130..169.
     */
    private boolean hitsDrawable(Drawable drawable, boolean top) {
        Rect bounds = new Rect(drawable.getBounds());
        int x = getCompoundPaddingLeft()
                + (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - bounds.width()) / 2;
        int y = top ? getPaddingTop() : getHeight() - getPaddingBottom() - bounds.height();
        bounds.offset(x, y);
        return bounds.contains(touchX, touchY);
    }
}
