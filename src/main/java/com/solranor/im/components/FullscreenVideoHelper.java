/*
 * Animates a video view from its normal place in the layout to a full-window size that keeps the
 * cover's aspect ratio, and later puts it back. enterFullscreen records the view's parent, index,
 * layout params and size, and computes a centered target size. It then adds a background layer
 * that fades to black and a transparent click layer to the decor view, moves the video into the
 * background layer, unmutes it and runs a 300 ms animation from 0 to 1. A click on the click layer
 * runs the reverse animation, whose end calls exitFullscreen to reinsert the view at its old index
 * and mute it. The state is held in fields between these calls.
 */
package com.solranor.im.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solranor.im.mvp.base.SimpleAnimatorListener;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;
import com.solranor.video.viewparents.BaseVideoView;

public class FullscreenVideoHelper implements View.OnClickListener {
    private static final Logger logger = new Logger(FullscreenVideoHelper.class);
    private boolean fullscreen = false;

    private BaseVideoView videoView;
    private FrameLayout decorView;
    private FrameLayout backgroundLayer;
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    private int originalIndex;
    private View clickCatcher;
    private int offsetX;
    private int offsetY;
    private int originalWidth;
    private int originalHeight;
    private int targetWidth;
    private int targetHeight;
    private ValueAnimator animator;

    private void applyAnimationFrame(ValueAnimator valueAnimator){
        // At fraction 0.5 the background becomes 127 shifted into the alpha byte, which is
        // half-transparent black. Size and translation are interpolated linearly from the original
        // values toward the target values and the centering offset.
        float fraction = (float) valueAnimator.getAnimatedValue();
        backgroundLayer.setBackgroundColor(((int)(255 * fraction)) << 24);
        // At fraction 0 the geometry is left unchanged, so the final reverse frame does not touch
        // the view before exitFullscreen restores it.
        if(fraction > 0){
            videoView.getLayoutParams().width = (int) (originalWidth + (targetWidth - originalWidth) * fraction);
            videoView.getLayoutParams().height = (int)  (originalHeight + (targetHeight - originalHeight) * fraction);
            videoView.setTranslationX(offsetX * fraction);
            videoView.setTranslationY(offsetY * fraction);
            videoView.requestLayout();
        }
    }

    /**
     * A single listener is shared by the enter and exit animators.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener =
            valueAnimator -> applyAnimationFrame(valueAnimator);

    public void enterFullscreen(Activity activity, BaseVideoView videoView, VideoParser videoParser){
        // Ignored while already fullscreen or while either animation is still running.
        if(fullscreen || (animator != null && animator.isRunning())){
            return;
        }

        this.videoView = videoView;

        originalLayoutParams = videoView.getLayoutParams();
        originalParent = (ViewGroup) videoView.getParent();

        if(originalParent == null){
            return;
        }

        originalWidth = videoView.getWidth();
        originalHeight = videoView.getHeight();
        if(originalWidth == 0 || originalHeight == 0){
            return;
        }

        decorView = (FrameLayout) activity.getWindow().getDecorView();
        int decorWidth = decorView.getWidth();
        int decorHeight = decorView.getHeight();
        if(decorWidth == 0 || decorHeight == 0 || videoParser == null){
            return;
        }

        // The smaller scale factor fits the cover inside the decor view. For example, decor
        // 1080x1920 and cover 1280x720 give factors 0.84375 and 2.67, so the target is 1080x607
        // with offsetY (1920-607)/2 = 656 and offsetX 0.
        float widthFactor = (float) decorWidth / videoParser.getCoverWidth();
        float heightFactor = (float)decorHeight / videoParser.getCoverHeight();
        float factor = Math.min(heightFactor, widthFactor);
        targetWidth = (int) (videoParser.getCoverWidth() * factor);
        targetHeight = (int) (videoParser.getCoverHeight() * factor);
        offsetX = (decorWidth - targetWidth) / 2;
        offsetY = (decorHeight - targetHeight) / 2;

        //add background layer to decorView
        backgroundLayer = new FrameLayout(activity);
        backgroundLayer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(backgroundLayer);

        //add transparent layer to intercept click event
        clickCatcher = new View(activity);
        clickCatcher.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(clickCatcher);
        //add video view
        videoView.setLayoutParams(new FrameLayout.LayoutParams(
                originalWidth,
                originalHeight));
        // The index must be read before removeView, so exitFullscreen can reinsert the view at the
        // same place.
        originalIndex = originalParent.indexOfChild(videoView);
        originalParent.removeView(videoView);
        backgroundLayer.addView(videoView);
        clickCatcher.setOnClickListener(this);
        videoView.setPlayMute(false);
        this.fullscreen = true;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void exitFullscreen() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // call exitFullscreen again.
        if(animator != null){
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }

        if(backgroundLayer == null || decorView == null || videoView == null){
            return;
        }

        if(originalParent == null || originalLayoutParams == null || clickCatcher == null){
            return;
        }

        videoView.setTranslationX(0);
        videoView.setTranslationY(0);
        backgroundLayer.removeView(videoView);
        // The index is clamped in case the parent now has fewer children than when the view was
        // removed.
        originalParent.addView(videoView, Math.min(originalIndex, originalParent.getChildCount()), originalLayoutParams);
        decorView.removeView(backgroundLayer);
        decorView.removeView(clickCatcher);

        videoView.setPlayMute(true);
        this.fullscreen = false;
    }

    /**
     * Reverses the entry animation; the view is reparented only when the animation ends.
     */
    public void startExitAnimation() {
        if(animator != null && animator.isRunning()){
            return;
        }
        animator = ValueAnimator.ofFloat(1, 0).setDuration(300);
        animator.addUpdateListener(updateListener);
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animator) {
                exitFullscreen();
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        startExitAnimation();
    }
}
