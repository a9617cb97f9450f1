package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet

/**
 * A vertical text button that can be checked; the checked state shows through the view's
 * activated state, so a selector background tells it apart.
 */
open class VerticalMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.solranor.widgets.R.attr.verticalTextAppearanceButtonStyle
) : VerticalTextAppearanceButton(context, attrs, defStyleAttr) {

    private val checkedChangeListeners = LinkedHashSet<(VerticalMaterialButton, Boolean) -> Unit>()

    var isChecked: Boolean = false
        private set

    fun setChecked(checked: Boolean) {
        if (isChecked == checked) {
            return
        }
        isChecked = checked
        isActivated = checked
        for (listener in checkedChangeListeners.toList()) {
            listener(this, checked)
        }
    }

    fun addOnCheckedChangeListener(listener: (VerticalMaterialButton, Boolean) -> Unit) {
        checkedChangeListeners.add(listener)
    }

    fun removeOnCheckedChangeListener(listener: (VerticalMaterialButton, Boolean) -> Unit) {
        checkedChangeListeners.remove(listener)
    }
}
