/*
 * Turns its VerticalMaterialButton children into a single-choice group: checking one unchecks the
 * others, and unchecking the only checked one is undone. onAttachedToWindow wires a shared check
 * listener and a toggling click handler onto the children present at that moment, and
 * onDetachedFromWindow removes the listener again.
 */
package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class VerticalMaterialButtonSingleGroup: LinearLayout {

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Invoked with a button each time one becomes checked; stays silent when it is null.
     */
    var newItemCheckedCallback: ((button: VerticalMaterialButton) -> Unit)? = null

    private val checkedChangeListener = listener@{
            button: VerticalMaterialButton,
            isChecked: Boolean
        ->
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            when (child) {
                is VerticalMaterialButton -> {
                    // When isChecked is true, every other button is unchecked. When it is false,
                    // the loop stops at the first checked child, because another selection already
                    // stands.
                    when {
                        isChecked -> {
                            if (child != button) {
                                child.setChecked(false)
                            }
                        }
                        child.isChecked -> {
                            return@listener
                        }
                    }
                }
            }
        }
        if (!button.isChecked) // no other button is checked, so keep this one checked
            button.setChecked(true)

        if (isChecked){ // notify only when a button becomes checked
            newItemCheckedCallback?.invoke(button)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            when (child) {
                is VerticalMaterialButton -> {
                    child.addOnCheckedChangeListener(checkedChangeListener)
                    // A click on the checked button asks to uncheck it, and the listener reverses
                    // that when no other button is checked, so the selection stays.
                    child.setOnClickListener {
                        val button = it as VerticalMaterialButton
                        button.setChecked(button.isChecked.not())
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            when (child) {
                is VerticalMaterialButton -> {
                    // The click handlers set at attach stay on the children. Only the check
                    // listener is removed.
                    child.removeOnCheckedChangeListener(checkedChangeListener)
                }
            }
        }
    }
}
