/*
 * Builds an emoji panel on AnimatedKeyboardPanel: a seven-column grid of images from
 * KeyboardDefaults.INSTANCE.emptyInts, along with delete and close buttons. Tapping a cell writes
 * the matching entry of emptyStrings into the attached edit text through replaceSelection. The
 * grid has one more cell than there are images, and that trailing cell spans two columns and shows
 * no image. The panel height starts from a dimension resource and can be changed with setHeight,
 * which the base class reads whenever it animates.
 */
package com.solranor.im.keyboard

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.components.SquareFrameLayout
import com.solranor.im.utils.DimenUtils

class EmojiKeyboard(window: Window): AnimatedKeyboardPanel(window) {
    private var panelHeight: Int
    override val panelView: View

    override fun getHeight(): Int {
        return panelHeight
    }

    override fun setHeight(height: Int) {
        panelHeight = height
    }

    init {
        panelHeight = DimenUtils.getPixelDimension(
            ZugaIM.getInstance(),
            R.dimen.n0
        )

        // It is inflated against container to get layout params but is not attached; showKeyboard
        // attaches it.
        panelView = LayoutInflater.from(container.context)
            .inflate(R.layout.C0,container, false)

        val layoutParams = panelView.layoutParams as FrameLayout.LayoutParams
        // The cast relies on container producing FrameLayout params, and bottom gravity keeps the
        // panel on the window's bottom edge.
        layoutParams.gravity = Gravity.BOTTOM

        val recyclerView: RecyclerView = panelView.findViewById(R.id.j8)
        val layoutManager = GridLayoutManager(container.context, 7)
        layoutManager.setSpanSizeLookup(
                EmojiSpanSizeLookup()
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = EmojiAdapter()

        panelView.findViewById<View>(R.id.A1).setOnClickListener {
            // Deletes at the cursor, and does nothing while no edit text is attached.
            getEditText()?.deleteAtCursor()
        }

        panelView.findViewById<View>(R.id.P8).setOnClickListener {
            getListener()?.onClose()
        }
        val layoutParams1 = panelView.layoutParams as ViewGroup.MarginLayoutParams

    }

    class EmojiSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(i: Int): Int {
            // Only the extra last position, index emptyInts.size, spans 2 of the 7 columns; with
            // 20 images, position 20 is that cell.
            return if (i == KeyboardDefaults.INSTANCE.emptyInts.size) 2 else 1
        }
    }

    private inner class EmojiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.t3)
            // The extra last position has no image, so any drawable left in a recycled view is
            // cleared.
            if (position < KeyboardDefaults.INSTANCE.emptyInts.size) {
                imageView.setImageResource(KeyboardDefaults.INSTANCE.emptyInts[position])
            } else {
                imageView.setImageDrawable(null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val imageView =
                ImageView(parent.context).apply {
                id = R.id.t3
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val layout = SquareFrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(imageView)
            }
            val holder = object : RecyclerView.ViewHolder(layout) {}.apply {
                itemView.setOnClickListener {
                    // A negative position means the holder is not bound to an item, so the tap is
                    // ignored.
                    val position = bindingAdapterPosition
                    if (position >= 0) {
                        val data = KeyboardDefaults.INSTANCE.emptyStrings[position]

                        getEditText()?.replaceSelection(data)
                    }
                }
            }
            return holder
        }

        override fun getItemCount(): Int {
            // One more than the image count, to make room for the trailing cell.
            return KeyboardDefaults.INSTANCE.emptyInts.size + 1
        }
    }
}
