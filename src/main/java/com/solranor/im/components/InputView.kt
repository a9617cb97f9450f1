/*
 * Full-screen input overlay placed on a window's content view. attach adds the overlay, creates a
 * KeyboardCombiner for the input field and opens the system or the emoji keyboard; the combiner
 * then calls back into the toolbar and close hooks. onToolbarShow slides the container in while
 * raising the bottom padding and the dim. onToolbarReset slides it out and, if that slide is not
 * cancelled, removes the overlay and clears shown. The builder setters are meant to be chained
 * before attach.
 */
package com.solranor.im.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.solranor.im.keyboard.KeyboardCombiner
import com.solranor.verticalwidget.dpToPx
import app.binding.CardEditBinding
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class InputView(
    private val window: Window
) : LinearLayout(window.context),
    KeyboardCombiner.ToolbarListener,
    KeyboardCombiner.CloseListener {
    /**
     * The overlay is added to and removed from this view, so it covers the whole content area of
     * the window.
     */
    private val contentView = window.findViewById<ViewGroup>(android.R.id.content)
    private val binding: CardEditBinding = CardEditBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Chooses the keyboard that attach opens first: Secret opens the system keyboard and Plain
     * opens the emoji keyboard.
     */
    sealed class InputMode {

        object Secret : InputMode()

        object Plain : InputMode()
    }

    // on text submitted
    private var onSubmit: ((String) -> Boolean)? = null
    // keyboard
    private lateinit var keyboard: KeyboardCombiner
    // animator
    private var animator: ValueAnimator? = null
    // if shown
    private var shown = false
    // on text change
    private var onTextChange: ((String) -> Unit)? = null

    init {
        binding.innerLayout.alpha = 0F
        binding.innerLayout.setBackgroundColor(Color.parseColor("#AA000000"))

        // The top of the visible frame is the status bar height, which is added to the container's
        // top margin so the container sits below the status bar.
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeight = rect.top
        val lp = binding.container.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin += statusBarHeight

        binding.input.setMaxChar(1000)
        binding.input.setMode(1)
        binding.input.addTextListener {
            onTextChange?.invoke(it)
        }
    }

    /**
     * Maps a horizontal offset to the slide state. For width 1000 and paddingBottom 300, offsetX
     * -250 gives delta 0.25, translationY 75, progress 0.75, bottom padding 225 and dim alpha
     * 0.75. At offset 0 the container is fully in place and fully dimmed.
     */
    private fun applyOffset(offsetX: Float, width: Int, paddingBottom: Int) {
        binding.container.translationX = offsetX
        val delta = abs(offsetX) / width
        binding.container.translationY = delta * paddingBottom
        val progress = 1.0F - delta
        val offsetY = (progress * paddingBottom).toInt()
        if (binding.root.paddingBottom != offsetY) {
            binding.root.setPadding(0, 0, 0, offsetY)
        }
        binding.innerLayout.alpha = progress
    }

    // region Keyboard callbacks
    override fun onToolbarResize(w: Int, h: Int) {
        if (binding.root.paddingBottom != h) {
            binding.root.setPadding(0, 0, 0, h)
        }
    }

    override fun onToolbarReset() {
        // Any running show or reset animation is cancelled first, so two animators never write the
        // offset at the same time.
        val animation = animator
        if (animation?.isRunning == true) {
            animator?.cancel()
            animator = null
        }
        val width = if (binding.container.width > 0) {
            binding.container.width
        } else {
            1000
        }
        val paddingBottom = binding.root.paddingBottom
        val animator = ValueAnimator.ofFloat(0f, -width.toFloat()).apply {
            duration = 250
            addUpdateListener { valueAnimator ->
                applyOffset(valueAnimator.animatedValue as Float, width, paddingBottom)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // A cancel is followed by onAnimationEnd, so this flag stops a superseded
                // slide-out from hiding and removing the overlay.
                private var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    if (binding.container.visibility != View.GONE) {
                        binding.container.visibility = View.GONE
                    }
                    // Removing the view and clearing shown lets attach add the overlay again
                    // later.
                    contentView.removeView(this@InputView)
                    shown = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true

                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animator.start()
        this.animator = animator
    }

    override fun onToolbarShow(h: Int) {
        val animation = animator
        if (animation?.isRunning == true) {
            animator?.cancel()
            animator = null
        }
        val default = window.context.dpToPx(55.0F)
        val width = if (binding.container.width > 0) {
            binding.container.width
        } else {
            default
        }
        // The new toolbar height is the target padding, reached as the offset moves from -width to
        // 0.
        val paddingBottom = h
        val animator = ValueAnimator.ofFloat(-width.toFloat(), 0f).apply {
            duration = 350
            addUpdateListener { valueAnimator ->
                applyOffset(valueAnimator.animatedValue as Float, width, paddingBottom)
                // The container may be GONE after an earlier reset, so it is made visible again on
                // the first frame.
                if (binding.container.visibility != View.VISIBLE) {
                    binding.container.visibility = View.VISIBLE
                }
            }
        }
        animator.start()
        this.animator = animator
    }

    override fun onCloseRequested() {
        // A null input text is submitted as an empty string. The panel closes only when the submit
        // callback returns true, and it stays open when no callback is set.
        val submitted = onSubmit?.invoke(binding.input.text ?: "")
        if (submitted == true) {
            keyboard.dismissPanel()
        }
    }
    //endregion

    // region Builder
    fun setHint(hint: String): InputView {
        binding.input.setHint(hint)
        return this
    }

    fun setMode(mode: Int): InputView {
        binding.input.setMode(mode)
        return this
    }

    fun setMaxChar(maxChar: Int): InputView {
        binding.input.setMaxChar(maxChar)
        return this
    }

    fun setOnSubmit(onSubmit: (String) -> Boolean): InputView {
        this.onSubmit = onSubmit
        return this
    }

    fun setOnTextChange(onTextChange: (String) -> Unit): InputView {
        this.onTextChange = onTextChange
        return this
    }

    fun setText(text: String?): InputView {
        binding.input.setText(text ?: "")
        return this
    }

    fun attach(type: InputMode) {
        if (shown) {
            return
        }
        shown = true
        contentView.addView(
            this,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // A new combiner is created on each attach, and this view registers as both its toolbar
        // listener and its close listener.
        keyboard = KeyboardCombiner(binding.input, window).apply {
            toolbarListener = this@InputView
            closeListener = this@InputView
        }
        // tapping the dimmed background closes the panel
        binding.innerLayout.setOnClickListener {
            keyboard.dismissPanel()
        }
        if (type is InputMode.Secret) {
            keyboard.showSystemKeyboard()
        } else {
            keyboard.showEmojiKeyboard()
        }
    }
    //endregion
}
