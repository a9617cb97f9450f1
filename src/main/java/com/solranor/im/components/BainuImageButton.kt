/*
 * Material button with a pending state in which clicks are disabled and a continuously rotating
 * bitmap is drawn in place of the normal content. Every draw first centers the icon horizontally
 * within the padded width, then takes either the spinner path or the normal one.
 */
package com.solranor.im.components

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.solranor.im.R

open class BainuImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Decoded only on the first pending frame that draws it.
     */
    private val pendingBitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.Od)
    }

    var pending: Boolean = false
        set(value) {
            // Clicks are blocked while pending and restored when it is cleared.
            isClickable = !value
            field = value
        }

    override fun onDraw(canvas: Canvas) {
        // Falls back to 100 px per side when there is no icon or it reports no intrinsic size.
        val width = if ((this.icon?.intrinsicWidth ?: 0) > 0) {
            icon.intrinsicWidth
        } else {
            100
        }
        val height = if ((icon?.intrinsicHeight ?: 0) > 0) {
            icon.intrinsicHeight
        } else {
            100
        }
        // With measuredWidth 300, a 48 px icon and 20 px padding on each side, left is (300 - 48 -
        // 40) / 2 = 106.
        val left = (measuredWidth - width - paddingEnd - paddingStart) / 2
        val right = left + width
        icon?.setBounds(left, 0, right, height)
        if (pending) {
            // Spinning indicator drawn instead of the button content; redraws continuously
            val left = (this.width - pendingBitmap.width) / 2f
            val top = (this.height - pendingBitmap.height) / 2f
            // One full turn every 1080 ms: at uptime 2000 the remainder 920 gives 920 / 3, about
            // 306.7 degrees.
            val degree = SystemClock.uptimeMillis() % 1080
            canvas.rotate(degree.toFloat() / 3, this.width / 2f, this.height / 2f)
            canvas.drawBitmap(pendingBitmap, left, top, null)
            // Requests the next frame so the spin continues for as long as pending stays true.
            invalidate()
        } else {
            super.onDraw(canvas)
        }
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
    }
}
