/*
 * Extends the subsampling image view so that, when interception is on, a double tap toggles
 * between two configured scales instead of using the library's own double-tap zoom. Each event
 * first passes through a GestureDetector. Once it reports a double tap, the superclass is sent an
 * UP and then a CANCEL so its own gesture handling ends. The rest of that gesture is swallowed
 * until the final UP starts a 200 ms animation. With interception off, every event goes straight
 * to the superclass.
 */
package com.solranor.im.mvp.meidaviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class InterceptorSubSamplingScaleImageView extends SubsamplingScaleImageView {

    private boolean interceptDoubleTap = false;
    private float doubleTapMinScale = 1f;
    private float doubleTapMaxScale = 2f;
    /**
     * Set by the detector's onDoubleTap, which fires on the second ACTION_DOWN, and cleared on
     * each ACTION_DOWN; while set, events of the current gesture are consumed here.
     */
    private boolean doubleTapPending = false;

    private final GestureDetector gestureDetector =
            new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    doubleTapPending = true;
                    return true;
                }
            });

    public InterceptorSubSamplingScaleImageView(Context context) {
        super(context);
    }

    public InterceptorSubSamplingScaleImageView(Context context, AttributeSet attr){
        super(context, attr);
    }

    /**
     * Toggles between the two configured scales around the tapped point. Example: with min 1.0 and
     * max 2.0, a current scale of 1.005 counts as the minimum, so it zooms to 2.0; at 1.5 it zooms
     * back to 1.0.
     */
    private void animateDoubleTap(MotionEvent e) {
        float min = doubleTapMinScale;
        float current = getScale();
        float targetScale;
        if(Math.abs(current - min) > 0.01f){
            // 当前不是最小倍数，则缩小到最小
            targetScale = min;
        }else {
            // 当前已是最小倍数，则放大到最大
            targetScale = doubleTapMaxScale;
        }
        // The tap point has to be mapped to source coordinates, which needs a loaded image, so the
        // tap does nothing before the view is ready.
        if(isReady()){
            float x = e.getX();
            float y = e.getY();
            AnimationBuilder builder =
                    animateScaleAndCenter(targetScale, viewToSourceCoord(x, y));
            if(builder != null){
                // Non-interruptible, so touches that arrive during the 200 ms do not stop the zoom
                // halfway.
                builder.withDuration(200)
                        .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                        .withInterruptible(false)
                        .start();
            }
        }
    }

    //处理拦截事件
    private boolean handleInterceptedTouch(@NonNull MotionEvent event) {
        // Clearing on DOWN before the check keeps a flag left over from the last gesture from
        // swallowing a new one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doubleTapPending = false;
        }
        if (doubleTapPending) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                animateDoubleTap(event);
            }
            return true;
        }
        gestureDetector.onTouchEvent(event);
        if (doubleTapPending) {
            int ac = event.getAction();
            //如果检测到双击，先发送ACTION_UP事件
            event.setAction(MotionEvent.ACTION_UP);
            super.onTouchEvent(event);
            //然后发送ACTION_CANCEL事件
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(event);
            // The action is restored because the same event object continues through dispatch
            // after this method returns.
            event.setAction(ac);

            return true;
        }
        //如果没有被上面拦截到，则交给下面处理
        return super.onTouchEvent(event);
    }

    /**
     * Unless interception has been switched on, behaviour is exactly the library's.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!interceptDoubleTap) {
            return super.onTouchEvent(event);
        }

        return handleInterceptedTouch(event);
    }


    /**
     * Default limits are 1 and 2 until a caller sets them from its computed fit scales.
     */
    public void setDoubleTapMaxScale(float scale) {
        this.doubleTapMaxScale = scale;
    }

    public void setDoubleTapMinScale(float scale) {
        this.doubleTapMinScale = scale;
    }

    public void setInterceptDoubleTap(boolean intercept) {
        this.interceptDoubleTap = intercept;
    }
}
