/*
 * Keeps a checked flag that adds state_checked to the button's drawable state and reports each
 * real change to the registered listeners in the order they were added.
 */
package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

/**
 * A checkable vertical-text button; VerticalMaterialButtonSingleGroup keeps one of its buttons
 * checked through the checked-change listeners.
 */
open class VerticalMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.solranor.widgets.R.attr.verticalTextAppearanceButtonStyle
) : VerticalTextAppearanceButton(context, attrs, defStyleAttr), Checkable {

    private var checked = false

    private val checkedChangeListeners = LinkedHashSet<(VerticalMaterialButton, Boolean) -> Unit>()

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // Setting the value it already has returns early, so listeners hear only real changes and
        // a listener that sets the same value again does not loop.
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
        // Iterates over a copy so a listener may add or remove listeners while it is being called.
        for (listener in checkedChangeListeners.toList()) {
            listener(this, checked)
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    fun addOnCheckedChangeListener(listener: (VerticalMaterialButton, Boolean) -> Unit) {
        checkedChangeListeners.add(listener)
    }

    fun removeOnCheckedChangeListener(listener: (VerticalMaterialButton, Boolean) -> Unit) {
        checkedChangeListeners.remove(listener)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for state_checked; without it mergeDrawableStates would have
        // no room for it.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        }
        return state
    }
}
