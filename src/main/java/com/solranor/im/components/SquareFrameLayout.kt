/*
 * Forces its width and height to be equal, following the side chosen by a styled attribute that is
 * read once during construction.
 */
package com.solranor.im.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.solranor.im.R

/**
 * 正方形布局
 */
open class SquareFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                  defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    // 0: side follows the width, 1: side follows the height, other: the larger measured side
    var referenceOrientation = 0
        private set

    init {
        // The attribute defaults to 0, so the width is followed when it is absent; the TypedArray
        // is recycled right after reading.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.w0, defStyle, 0)
        referenceOrientation = typedArray.getInt(
                R.styleable.w0_referenceOrientation, 0)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (referenceOrientation) {
            0 -> {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                // Both specs get the same EXACTLY size, so the frame is measured as a square and
                // the incoming height spec is ignored.
                val newMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                super.onMeasure(newMeasureSpec, newMeasureSpec)
            }
            1 -> {
                val height = MeasureSpec.getSize(heightMeasureSpec)
                val newMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                super.onMeasure(newMeasureSpec, newMeasureSpec)
            }
            else -> {
                // Measures normally first, then measures again at the larger side, so a first pass
                // of 120 by 80 becomes 120 by 120.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                val newMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), getMeasuredHeight()), MeasureSpec.EXACTLY)
                super.onMeasure(newMeasureSpec, newMeasureSpec)
            }
        }
    }
}
