package com.solranor.verticalwidget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.core.widget.CompoundButtonCompat
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * It is able to be centered horizontally.
 *
 */
class HorizontalCenterCheckbox :

    MaterialCheckBox {

    /**
     * Instantiates a new Horizontal center checkbox.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    /**
     * Instantiates a new Horizontal center checkbox.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs, android.R.attr.checkboxStyle)

    /**
     * intrinsicWidth is -1 when the drawable has no intrinsic size, so only a positive width
     * shifts the canvas.
     */
    override fun draw(canvas: Canvas) {
        val buttonDrawable = CompoundButtonCompat.getButtonDrawable(this)
        var drawableWidth = 0
        if (buttonDrawable != null) {
            drawableWidth = buttonDrawable.intrinsicWidth
        }
        if (drawableWidth > 0) {
            // Moves the drawing origin by half the spare width, e.g. a width of 120 and a drawable
            // of 48 shift by 36, centering the box.
            canvas.translate((width - drawableWidth) / 2.0f, 0f)
        }
        super.draw(canvas)
    }
}
