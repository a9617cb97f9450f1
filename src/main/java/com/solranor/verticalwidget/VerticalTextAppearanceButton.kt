package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * The type Vertical button.
 *
 *
 */
open class VerticalTextAppearanceButton : VerticalTextAppearanceView {

    /**
     * Instantiates a new VerticalTextAppearanceButton
     *
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Instantiates a new VerticalTextAppearanceButton
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = com.solranor.widgets.R.attr.verticalTextAppearanceButtonStyle
    ) : super(context, attrs, defStyleAttr)

    /**
     * Accessibility events name this class instead of the superclass.
     */
    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Uses this class's name rather than the runtime class, so subclasses report it as well.
        event.className = VerticalTextAppearanceButton::class.java.name
    }

    /**
     * Node info uses the same fixed name as the events, keeping both consistent.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = VerticalTextAppearanceButton::class.java.name
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
    }

}
