/*
 * Slides a keyboard panel in and out over the window's content frame by animating translationY
 * between the panel height and zero over 200 ms. showKeyboard makes panelView the last child of
 * the content group before sliding it up, and dismiss slides it down and then detaches it. Both
 * calls share one ValueAnimator field, so each one cancels any animation still running before it
 * starts its own. The soft-input flag kept by KeyboardBinder is set on show and cleared once a
 * dismiss ends or is cancelled.
 */
package com.solranor.im.keyboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.solranor.im.components.EmptyAnimatorListener
import com.solranor.im.utils.DimenUtils

abstract class AnimatedKeyboardPanel(window: Window) : KeyboardBinder() {
    protected val container: ViewGroup
    private var animator: ValueAnimator? = null

    abstract val panelView: View

    init {
        container = window.findViewById<View>(android.R.id.content) as ViewGroup
    }

    override fun showKeyboard(type: Int) {
        setSoftInputEnabled(true)
        val index = DimenUtils.indexOfChild(container, panelView)
        // The panel is re-added when it is missing or is not the last child, so that it draws
        // above the rest of the content.
        if (index < 0 || index != container.childCount - 1) {
            if (index >= 0) {
                container.removeView(panelView)
            }
            container.addView(panelView)
        }
        // A positive type is subtracted from height: with height 600 and type 200 the slide starts
        // at 400, while a zero or negative type starts fully hidden at 600.
        val startY = height - if (type > 0) type else 0

        animator?.apply {
            if (isRunning) {
                // a dismiss still running must not take away the panel just shown
                removeAllListeners()
                cancel()
            }
        }

        animator = ValueAnimator
            .ofInt(startY, 0)
            .setDuration(200)

        animator?.addUpdateListener { animation: ValueAnimator  ->
            panelView.translationY = (animation.animatedValue as Int).toFloat()
        }
        animator?.start()

        // Posting to the container's queue makes the listener run only after this call has
        // returned.
        container.post {
            getListener()?.onKeyPressed(type, height)
        }
    }

    override fun dismiss() {

        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }

        animator = ValueAnimator
            .ofInt(0, height)
            .setDuration(200)

        animator?.addUpdateListener { animation: ValueAnimator  ->
            panelView.translationY = (animation.animatedValue as Int).toFloat()
        }

        // Both routes detach the panel and clear the soft-input flag; on Android a cancel is
        // followed by onAnimationEnd as well.
        animator?.addListener(object :
            EmptyAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                container.removeView(panelView)
                setSoftInputEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                container.removeView(panelView)
                setSoftInputEnabled(false)
            }
        })

        animator?.start()

        // Reports the size change from height to 0 as soon as the slide starts, not when it
        // finishes.
        getListener()?.onSizeChanged(height,
            0, isKeepOpen())
    }

    /**
     * Stops any slide and detaches the panel at once; cancelling a running dismiss also fires its
     * end listeners.
     */
    override fun release() {
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        container.removeView(panelView)
    }
}
