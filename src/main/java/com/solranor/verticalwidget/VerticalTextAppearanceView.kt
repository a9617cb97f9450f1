package com.solranor.verticalwidget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcelable
import android.util.AttributeSet

/**
 * Vertical text view whose measuring, saved state and click wiring go through
 * VerticalTextViewDelegate.
 */
open class VerticalTextAppearanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.solranor.widgets.R.attr.verticalTextAppearanceViewStyle,
    defStyleRes: Int = 0
) : com.solranor.widgets.VerticalTextView(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * The text color last set.
     *
     */
    private var lastTextColors: ColorStateList? = null

    /**
     * Handles measuring, saved state and the click listener of this view.
     *
     */
    private val textDelegate: VerticalTextViewDelegate = VerticalTextViewDelegate(
        textView = this,
        attrs = attrs,
        defStyleAttr = defStyleAttr,
        defStyleRes = defStyleRes
    )

    /**
     * Returns the last value passed to setTextColor(ColorStateList), or null before any such call.
     */
    fun getTextColors(): ColorStateList? {
        return lastTextColors
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The delegate may override the size measured by super via setMeasuredDimension.
        textDelegate.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec,
            layoutWidth,
            layout) { width, height ->
            setMeasuredDimension(width, height)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        textDelegate.onRestoreInstanceState(state) {
            // super receives only what the delegate passes to the callback.
            super.onRestoreInstanceState(it)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return textDelegate.onSaveInstanceState {
            super.onSaveInstanceState()
        }
    }

    /**
     * Sets the minimum width of the view.
     */
    override fun setMinimumWidth(minimumWidth: Int) {
        minWidth = minimumWidth
        requestLayout()
    }

    /**
     * Sets the minimum height of the view.
     */
    override fun setMinimumHeight(minHeight: Int) {
        layoutWidth = minHeight
        requestLayout()
    }

    /**
     * Sets the maximum height of the view.
     */
    fun setMaxHeight(maxHeight: Int) {
        val oldMinHeight = this.maxWidth
        this.maxWidth = maxHeight
        // Relayout is requested only when the stored value changes.
        if (oldMinHeight != maxHeight) {
            requestLayout()
        }
    }

    /**
     * Sets the text color and keeps it for [getTextColors].
     *
     * @param colorStateList the color state list
     */
    override fun setTextColor(colorStateList: ColorStateList?) {
        lastTextColors = colorStateList
        super.setTextColor(colorStateList)
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        textDelegate.setOnClickListenerIfEnabled(clickable) {
            // Goes to super so the override below does not replace the delegate's stored listener.
            super.setOnClickListener(it)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textDelegate.setOnClickListenerIfClickable(enabled) {
            super.setOnClickListener(it)
        }
    }

    /**
     * Sets the click listener and passes it on to the delegate.
     * @param l the OnClickListener
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // Kept by the delegate so setClickable and setEnabled can install it again.
        textDelegate.setClickListener(l)
    }
}
