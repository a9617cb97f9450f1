package com.solranor.im.components

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.MainThread
import app.binding.FrameItemBinding2
import com.solranor.im.R
import com.solranor.im.mvp.base.SimpleAnimatorListener
import com.solranor.im.parser.NotificationValue
import com.solranor.im.utils.ResourceUtils

/**
 * Row of NavigatorButton tabs with a divider that slides to the selected tab. Every child of
 * content must be a NavigatorButton, or the casts below fail.
 */
class BainuTabView : FrameLayout, View.OnClickListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val binding: FrameItemBinding2
    private var selectedIndex = 0

    init {
        binding = FrameItemBinding2.inflate(LayoutInflater.from(getContext()), this, true)
    }

    private var animator: ObjectAnimator? = null
    @MainThread
    private fun animateToTab(index: Int) {
        val anchor = binding.content.getChildAt(index)
        // Skips the animation when the divider already sits at the tab's left edge.
        if (anchor.left.toFloat() == binding.divider.translationX) {
            return
        }
        // A running slide is cancelled first, so two animators never drive translationX at once.
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
            animator = null
        }
        animator = ObjectAnimator()
        animator!!.target = binding.divider
        // Starts from the current translationX, so an interrupted slide continues from wherever it
        // stopped.
        animator!!.setFloatValues(binding.divider.translationX, anchor.x)
        animator!!.duration = 200
        animator!!.propertyName = "translationX"
        // Clearing the field on end or cancel keeps the isRunning check and onDetachedFromWindow
        // from touching a finished animator.
        animator!!.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                animator = null
            }

            override fun onAnimationEnd(animation: Animator) {
                animator = null
            }
        })
        animator!!.start()
    }

    fun addTab(icon: Int) {
        val lp = LinearLayout.LayoutParams(ResourceUtils.dimensionPx(R.dimen.l0), LayoutParams.MATCH_PARENT)
        if (binding.content.childCount > 0) {
            // Only tabs after the first get a left margin, so the gap appears between tabs and not
            // before the first one.
            lp.leftMargin = ResourceUtils.dimensionPx(R.dimen.D) * 2
        }
        val button = NavigatorButton(context)
        button.setIcon(icon)
        button.setOnClickListener(this)
        val outValue = TypedValue()
        button.context.theme.resolveAttribute(androidx.appcompat.R.attr.selectableItemBackgroundBorderless, outValue, true)
        button.setBackgroundResource(outValue.resourceId)
        button.layoutParams = lp
        binding.content.addView(button)
    }

    /**
     * index must be in 0 until childCount; otherwise getChildAt returns null and animateToTab
     * fails.
     */
    fun selectTab(index: Int) {
        val count = binding.content.childCount
        for (i in 0 until count) {
            val child = binding.content.getChildAt(i)
            (child as NavigatorButton).setSelected(index == i)
        }
        animateToTab(index)
    }

    fun setTabUnread(index: Int, value: NotificationValue) {
        val child = binding.content.getChildAt(index)
        (child as NavigatorButton).setUnread(value)
    }

    override fun onClick(v: View?) {
        if (v is NavigatorButton) {
            val count = binding.content.childCount
            for (i in 0 until count) {
                val child = binding.content.getChildAt(i)
                if (child === v) {
                    // Clicking the already selected tab skips setSelected but still moves the
                    // divider.
                    if (selectedIndex != i) {
                        (child as NavigatorButton).setSelected(true)
                        selectedIndex = i
                    }
                    animateToTab(i)
                } else {
                    child.isSelected = false
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the slide once the view leaves the window.
        if (animator != null) {
            animator!!.cancel()
        }
    }
}
