/*
 * Coordinates a bottom toolbar, the system soft keyboard and an emoji panel around one vertical
 * edit text in a window's content view. The constructor inflates the toolbar into the content
 * container, registers itself as the KeyboardListener of both keyboard controllers and binds the
 * edit text to all of them. Panel changes go through switchPanel, which shows the new panel at the
 * old one's height before dismissing the old one, and currentPanel records the active one.
 * Keyboard callbacks drive two shared 300 ms animators: one slides and fades the toolbar, the
 * other animates the padded view's bottom padding above its original value. release cancels both
 * and detaches the toolbar.
 */
package com.solranor.im.keyboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.utils.DimenUtils
import com.solranor.verticalwidget.VerticalTextAppearanceEditText

class KeyboardCombiner(private var editText: VerticalTextAppearanceEditText, window: Window, private val paddedView: View? = null) : View.OnClickListener,
        KeyboardController.KeyboardListener,
        View.OnKeyListener {
    /**
     * The window's content view; the toolbar is added to it and removed again in release.
     */
    private val container = window.findViewById<ViewGroup>(android.R.id.content) // hosts the toolbar view
    val systemKeyboard: SystemKeyboardSwitcher
    private val emojiKeyboard: EmojiKeyboard
    var toolbarListener: ToolbarListener? = null
    var closeListener: CloseListener? = null
    private val toolbar: HumuusKeyboardToolbar
    private var panelAnimator: ValueAnimator? = null    // animates the toolbar
    private var paddingAnimator: ValueAnimator? = null  // animates paddingBottom of the padded view
    /**
     * Base padding captured in init; every animated padding value is added on top of it, so the
     * animated values are offsets.
     */
    private var originalPaddingBottom = 0
    /**
     * Stays null until a panel is switched to, and is cleared again when onSizeChanged hides the
     * toolbar.
     */
    private var currentPanel: KeyboardController? = null

    /**
     * Does nothing unless a panel is showing; passes true to setKeyboardVisible, whereas
     * switchPanel passes false when one panel replaces another.
     */
    fun dismissPanel() {
        if (currentPanel == null || !currentPanel!!.isShowing) {
            return
        }
        currentPanel!!.setKeyboardVisible(true)
        currentPanel!!.dismiss()
    }

    /**
     * Only animated size changes are handled. With TOOLBAR_HEIGHT 48, delta 300 and offset 0, the
     * toolbar slides from -300 to 48 while fading out and is set GONE at the end, and the padding
     * goes from 348 back to 0 over the original.
     */
    override fun onSizeChanged(delta: Int, offset: Int, animate: Boolean) {
        if (!animate) {
            return
        }
        toolbarListener?.onToolbarReset()
        hideToolbar(-delta, TOOLBAR_HEIGHT + offset)
        animatePaddingBack(TOOLBAR_HEIGHT + delta, offset)
        currentPanel = null
    }

    /**
     * A positive delta is the height the previous panel had, so the toolbar moves from -delta to
     * -offset without fading. Otherwise it rises from just below the screen, fading in: with
     * offset 300 and TOOLBAR_HEIGHT 48 it goes from 48 to -300, and the padding gets a single end
     * value of 348.
     */
    override fun onKeyPressed(delta: Int, offset: Int) {
        if (delta > 0) {
            toolbarListener?.onToolbarResize(TOOLBAR_HEIGHT + delta, TOOLBAR_HEIGHT + offset)
            moveToolbar(false, -delta, -offset)
            animatePaddingTo(TOOLBAR_HEIGHT + delta, TOOLBAR_HEIGHT + offset)
        } else {
            toolbarListener?.onToolbarShow(TOOLBAR_HEIGHT + offset)
            moveToolbar(true, TOOLBAR_HEIGHT, -offset)
            animatePaddingTo(TOOLBAR_HEIGHT + offset)
        }
        // When the active panel is the system keyboard, the toolbar's switcher selection is
        // cleared.
        if (currentPanel != null) {
            currentPanel!!.setKeyboardVisible(true)
            if (currentPanel is SystemKeyboardSwitcher) {
                toolbar.setKeyboardSwitcherUnSelect(null)
            }
        }
    }

    override fun onClose() {
        closeListener?.onCloseRequested()
    }

    /**
     * Tapping the edit text brings back the system keyboard; the view with id S2 toggles the emoji
     * panel.
     */
    override fun onClick(v: View) {
        if (v === editText) {
            showSystemKeyboard()
        }
        when (v.id) {
            R.id.S2 -> togglePanel(v, emojiKeyboard)
        }
    }

    /**
     * Consumes only the back key-down while a panel is showing, dismissing that panel; any other
     * key returns false so normal handling continues.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN &&
                currentPanel != null && currentPanel!!.isShowing) {
            currentPanel!!.setKeyboardVisible(true)
            currentPanel!!.dismiss()
            return true
        }
        return false
    }

    fun release() {
        if (currentPanel != null && currentPanel!!.isShowing) {
            currentPanel!!.dismiss()
        }
        systemKeyboard.release()
        emojiKeyboard.release()
        if (panelAnimator != null && panelAnimator!!.isRunning) {
            panelAnimator!!.cancel()
        }
        container.removeView(toolbar)
        if (paddingAnimator != null && paddingAnimator!!.isRunning) {
            paddingAnimator!!.cancel()
        }
    }

    /**
     * Passing the instance already bound is ignored; any other edit text is rebound to the toolbar
     * and to both keyboards.
     */
    fun setEditText(editText: VerticalTextAppearanceEditText) {
        if (this.editText === editText) {
            return
        }
        this.editText = editText
        bindEditText()
    }

    fun showEmojiKeyboard() {
        if (emojiKeyboard.isShowing) {
            return
        }
        toolbar.emojiKeyboardSwitcher.isSelected = true
        switchPanel(emojiKeyboard)
    }

    fun showSystemKeyboard() {
        if (systemKeyboard.isShowing) {
            return
        }
        switchPanel(systemKeyboard)
    }

    private fun hideToolbar(vararg values: Int) {
        animateToolbar(true, true, *values)
    }

    private fun moveToolbar(fade: Boolean, vararg values: Int) {
        // re-add the toolbar so it sits on top of the content
        if (container.indexOfChild(toolbar) >= 0) {
            container.removeView(toolbar)
        }
        container.addView(toolbar)
        animateToolbar(false, fade, *values)
    }

    private fun bindEditText() {
        toolbar.setEditText(editText)
        systemKeyboard.attachEditText(editText)
        emojiKeyboard.attachEditText(editText)
        editText.setOnClickListener(this)
        editText.setOnKeyListener(this)
    }

    /**
     * Has no effect without a padded view. A running padding animation is cancelled, so the new
     * one takes over from wherever the padding currently is.
     */
    private fun animatePadding(vararg values: Int) {
        if (paddedView == null) {
            return
        }
        if (paddingAnimator != null) {
            if (paddingAnimator!!.isRunning) {
                paddingAnimator!!.cancel()
                paddingAnimator = null
            }
        }
        paddingAnimator = ValueAnimator()
        paddingAnimator!!.duration = 300
        paddingAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        paddingAnimator!!.setIntValues(*values)
        paddingAnimator!!.addUpdateListener { animation: ValueAnimator ->
            paddedView.setPadding(paddedView.paddingLeft, paddedView.paddingTop,
                    paddedView.paddingRight, originalPaddingBottom + animation.animatedValue as Int)
        }
        paddingAnimator!!.start()
    }

    private fun animatePaddingTo(vararg values: Int) {
        animatePadding(*values)
    }

    /**
     * Forwards to animatePadding exactly as animatePaddingTo does.
     */
    private fun animatePaddingBack(vararg values: Int) {
        animatePadding(*values)
    }

    private fun togglePanel(v: View, panel: KeyboardController) {
        if (panelAnimator != null && panelAnimator!!.isRunning) { // ignore clicks while the toolbar animates
            return
        }
        // The clicked view's selection is flipped first; a view that was already selected returns
        // to the system keyboard.
        val isSelected = v.isSelected
        v.isSelected = !v.isSelected
        if (isSelected) {
            switchPanel(systemKeyboard)
        } else {
            switchPanel(panel)
        }
    }

    /**
     * Showing the incoming panel with the outgoing panel's height feeds that height into the
     * system keyboard as the delta of onKeyPressed. The old panel is dismissed only afterwards,
     * and only if it is still showing.
     */
    private fun switchPanel(panel: KeyboardController) {
        if (currentPanel != null && currentPanel!!.isShowing) {
            panel.showKeyboard(currentPanel!!.height)
        } else {
            panel.showKeyboard(0)
        }
        if (currentPanel != null && currentPanel!!.isShowing) {
            currentPanel!!.setKeyboardVisible(false)
            currentPanel!!.dismiss()
        }
        currentPanel = panel
    }

    /**
     * Any running toolbar animation is cancelled first. Android also calls onAnimationEnd after a
     * cancel, so a cancelled hide still sets GONE; the next animation's first update makes the
     * toolbar visible again.
     */
    private fun animateToolbar(dismiss: Boolean, fade: Boolean, vararg values: Int) {
        if (panelAnimator != null && panelAnimator!!.isRunning) {
            panelAnimator!!.cancel()
        }
        panelAnimator = null
        panelAnimator = ValueAnimator.ofInt(*values).setDuration(300)
        panelAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        panelAnimator?.addUpdateListener { animation: ValueAnimator ->
            val translationY = animation.animatedValue as Int
            val f = translationY.toFloat()
            // Ratio is 1 at the first value and 0 at the last. For a show from 48 to -300 the span
            // is negative, so alpha = 1 - ratio and rises from 0 to 1; for a hide from -300 to 48
            // alpha = ratio and falls from 1 to 0.
            val ratio = (values[values.size - 1] - f) / (values[values.size - 1] - values[0]).toFloat()
            toolbar.translationY = f
            if (fade) {
                toolbar.alpha = if (values[values.size - 1] - values[0] <= 0) 1 - ratio else ratio
            }
            if (toolbar.visibility != View.VISIBLE) {
                toolbar.visibility = View.VISIBLE
            }
        }
        if (dismiss) {
            panelAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    toolbar.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        panelAnimator?.start()
    }

    /**
     * Notified before each toolbar animation starts, with the same heights that are used for the
     * padding.
     */
    interface ToolbarListener {
        fun onToolbarShow(offsetY0: Int)
        fun onToolbarResize(keyboardHeight: Int, offsetY: Int)
        fun onToolbarReset()
    }

    /**
     * Called from onClose, which the system keyboard triggers from its enter key.
     */
    interface CloseListener {
        fun onCloseRequested()
    }

    companion object {
        /**
         * Pixel size of the dimension resource, computed once from the application instance when
         * the companion is first used.
         */
        private val TOOLBAR_HEIGHT = DimenUtils.dimenToPixels(ZugaIM.getInstance(), R.dimen.L)

        /**
         * Read by SystemKeyboardSwitcher to offset its candidate view above the toolbar.
         */
        val toolbarHeight: Int
            get() = TOOLBAR_HEIGHT
    }

    /**
     * Runs after the property initializers above, so container is already set. The toolbar starts
     * pushed down by its own height and fully transparent; bindEditText comes last because it
     * needs the toolbar and both keyboards.
     */
    init {
        systemKeyboard = SystemKeyboardSwitcher(window)
        emojiKeyboard = EmojiKeyboard(window)
        toolbar = LayoutInflater.from(container.context).inflate(R.layout.t2, container, false) as HumuusKeyboardToolbar
        toolbar.setOnClickListener(this)
        toolbar.translationY = TOOLBAR_HEIGHT.toFloat()
        container.addView(toolbar)
        toolbar.alpha = 0f
        if (paddedView != null) {
            originalPaddingBottom = paddedView.paddingBottom
            paddedView.setPadding(paddedView.paddingLeft, paddedView.paddingTop,
                    paddedView.paddingRight, originalPaddingBottom)
        } else {
            originalPaddingBottom = 0
        }
        systemKeyboard.setListener(this)
        emojiKeyboard.setListener(this)
        bindEditText()
    }
}
