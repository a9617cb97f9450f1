/*
 * Shows up to nine images from one comma-separated URL string as a single group picture. setImages
 * rebuilds the child ImageViews and stores the circular flag, and onLayout later reads the child
 * count and that flag to pick a fixed arrangement for each count. Every tile size comes from the
 * measured width. Counts of two to four use two tiles per row and counts of five to nine use
 * three, and the spacing field is recomputed on every layout pass to take up rounding leftovers.
 */
package com.solranor.im.components

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.solranor.im.R
import com.solranor.im.helper.image.ImageRequestBuilder

class GroupProfileView : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Gap between tiles in pixels; onLayout resets and recomputes it before placing anything, and
     * layoutRow reads that result.
     */
    private var spacing = 2
    private var circular = false

    /**
     * Places the children in range side by side from x = 0, each one an imageSize square; with
     * imageSize 32 and spacing 2 the left edges are 0, 34 and 68.
     */
    private fun layoutRow(top: Int, imageSize: Int, range: IntRange) {
        var left = 0
        for (index in range) {
            getChildAt(index).layout(left, top, left + imageSize, top + imageSize)
            left += spacing + imageSize
        }
    }

    /**
     * A null string is treated as empty, and an empty string still splits into one element, so at
     * least one tile is always added.
     */
    fun setImages(urls: String?, circular: Boolean, imageLoader: ImageRequestBuilder) {
        this.circular = circular
        removeAllViews()
        var index = 0
        val split = (urls ?: "").split(',')
        split.toString()
        val placeHolderRes = if (circular) R.drawable.re else R.drawable.hf
        for (url in split) {
            index++
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // Spaces around each comma are trimmed off; if loading fails, the tile shows the
            // placeholder chosen from the circular flag.
            imageLoader.load2(url.trim()).enableCdn()
                .error(placeHolderRes)
                .loadIntoScaled(imageView)
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            // index is incremented before this check, so the loop stops right after the ninth view
            // is added, which is the largest count onLayout arranges.
            if (index >= 9) {
                break
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val total = childCount
        spacing = 2
        // With a width of 100 this gives 66 for one tile, 49 for two to four tiles, and 32 for
        // five or more.
        val imageSize = if (total == 1) measuredWidth * 2 / 3 else if (total == 2 || total == 3 || total == 4) (measuredWidth - spacing) / 2 else (measuredWidth - spacing * 2) / 3
        // Spacing then takes whatever width the tiles leave, so rows span the full width: at width
        // 101 with two per row, tiles are 49 and spacing becomes 3 instead of 2.
        spacing = if (total == 2 || total == 3 || total == 4) {
            measuredWidth - imageSize * 2
        } else {
            (measuredWidth - imageSize * 3) / 2
        }

        when (total) {
            1 -> {
                val one = getChildAt(0)
                // A circular single image becomes a centred two-thirds tile; otherwise it fills
                // the whole view.
                if (circular) {
                    one.layout((measuredWidth - imageSize) / 2, (measuredHeight - imageSize) / 2, (measuredWidth - imageSize) / 2 + imageSize, (measuredHeight - imageSize) / 2 + imageSize)
                } else {
                    one.layout(0, 0, measuredWidth, measuredHeight)
                }
            }
            2 -> {
                val top = (measuredHeight - imageSize) / 2
                getChildAt(0).layout(0, top, imageSize, top + imageSize)
                getChildAt(1).layout(imageSize + spacing, top, imageSize * 2 + spacing, top + imageSize)
            }
            3 -> {
                // Three tiles form a pyramid, one centred on top and two beneath, starting at the
                // top edge rather than centred vertically.
                getChildAt(0).layout((measuredWidth - imageSize) / 2, 0, (measuredWidth - imageSize) / 2 + imageSize, imageSize)
                val top = imageSize + spacing
                getChildAt(1).layout(0, top, imageSize, top + imageSize)
                getChildAt(2).layout(imageSize + spacing, top, imageSize * 2 + spacing, top + imageSize)
            }
            4 -> {
                getChildAt(0).layout(0, 0, imageSize, imageSize)
                getChildAt(1).layout(imageSize + spacing, 0, imageSize * 2 + spacing, imageSize)
                val top = imageSize + spacing
                getChildAt(2).layout(0, top, imageSize, top + imageSize)
                getChildAt(3).layout(imageSize + spacing, top, imageSize * 2 + spacing, top + imageSize)
            }
            5 -> {
                val one = getChildAt(0)
                // top and left are half the height and width left over beside two tiles; the top
                // pair uses both, and the lower row of three starts at x = 0.
                val top = (measuredHeight - 2 * imageSize) / 2
                val left = (measuredWidth - 2 * imageSize) / 2
                one.layout(left, top, left + imageSize, top + imageSize)
                getChildAt(1).layout(left + imageSize + spacing, top, left + imageSize * 2 + spacing, top + imageSize)
                val topPart = top + imageSize + spacing
                layoutRow(topPart, imageSize, 2..4)
            }
            6 -> {
                val top = (measuredHeight - 2 * imageSize) / 2
                layoutRow(top, imageSize, 0..2)
                layoutRow(top + imageSize + spacing, imageSize, 3..5)
            }
            // Seven and eight start at the top edge, with a centred first row of one or two tiles
            // followed by two full rows of three.
            7 -> {
                val one = getChildAt(0)
                val left = (measuredWidth - imageSize) / 2
                one.layout(left, 0, left + imageSize, imageSize)
                val top = imageSize + spacing
                layoutRow(top, imageSize, 1..3)
                layoutRow(top + imageSize + spacing, imageSize, 4..6)
            }
            8 -> {
                val one = getChildAt(0)
                val left = (measuredWidth - 2 * imageSize) / 2
                one.layout(left, 0, left + imageSize, imageSize)
                getChildAt(1).layout(left + spacing + imageSize, 0, left + spacing + imageSize * 2, imageSize)
                val top = imageSize + spacing
                layoutRow(top, imageSize, 2..4)
                layoutRow(top + imageSize + spacing, imageSize, 5..7)
            }
            9 -> {
                layoutRow(0, imageSize, 0..2)
                val top = imageSize + spacing
                layoutRow(top, imageSize, 3..5)
                layoutRow(top + imageSize + spacing, imageSize, 6..8)
            }
            else -> {
            }
        }
    }
}
