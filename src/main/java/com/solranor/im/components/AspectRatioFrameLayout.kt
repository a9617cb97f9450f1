/*
 * Frame layout that forces its size to a width-to-height ratio read from the ratioWidth and
 * ratioHeight attributes, defaulting to 1:1. onMeasure derives the free side from whichever side
 * arrives as EXACTLY, checking width first, then measures its children with both sides fixed.
 */
package com.solranor.im.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.solranor.im.R

class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var ratioWidth = 1
    private var ratioHeight = 1

    init {
        // Read once at construction and recycled right after; nothing changes the ratio later.
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout).apply {
            ratioWidth = getInt(R.styleable.AspectRatioFrameLayout_ratioWidth, 1)
            ratioHeight = getInt(R.styleable.AspectRatioFrameLayout_ratioHeight, 1)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        if (widthSpecMode == View.MeasureSpec.EXACTLY) {
            // W 为精确值时按比例计算H的值
            height = ratioHeight * width / ratioWidth
        } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
            // H 为精确值时按比例计算W的值
            width = ratioWidth * height / ratioHeight
        }
        // When neither side is exact, the incoming sizes pass through unscaled but are still
        // forced to EXACTLY.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        )
    }
}
