/*
 * Shows VerticalMenuItem entries as a horizontal RecyclerView inside a popup with a shaped, tinted
 * background. Items are added with addItem before showing. Every show override rebuilds the
 * content view, adapter and background from the current list, so items added after a show appear
 * only on the next show. Tapping a clickable item flips its checked state when it has one, updates
 * the checkbox at once and calls the click listener 300 ms later.
 */
package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.solranor.im.R
import com.solranor.widgets.VerticalTextView

/**
 * A custom PopupWindow that displays a RecyclerView with menu items.
 * Each menu item can have an icon, a title, and an optional checkbox.
 * The menu items are laid out horizontally.
 *
 * This class extends PopupWindow and overrides methods to show the popup at different locations.
 * It also handles item clicks and toggles checkbox states.
 */
class VerticalMenuPopup : PopupWindow {
    /**
     * Assigned only by the public constructor, the only one outside code can call;
     * buildPopupContent reads it for the RecyclerView, the color and the dp conversion.
     */
    private lateinit var context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    private constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    private constructor() : super()
    private constructor(contentView: View?) : super(contentView)
    private constructor(width: Int, height: Int) : super(width, height)
    private constructor(contentView: View?, width: Int, height: Int) : super(
        contentView, width, height
    )

    private constructor(
        contentView: View?, width: Int, height: Int, focusable: Boolean
    ) : super(contentView, width, height, focusable)

    /**
     * Items are held by reference, so a checked flag toggled on click is written back into the
     * caller's VerticalMenuItem objects.
     */
    private val items = mutableListOf<VerticalMenuItem>()

    /** Public read-only access to items */
    val itemsView: List<VerticalMenuItem> get() = items

    fun addItem(item: VerticalMenuItem) {
        items.add(item)
    }

    /**
     * The delayed click callback reads this through getOnItemClickListener, so it calls whatever
     * listener is set when the delay ends, not the one set at bind time.
     */
    private var onItemClickListener: ((VerticalMenuItem) -> Unit)? = null

    fun getOnItemClickListener(): ((VerticalMenuItem) -> Unit)? = onItemClickListener

    fun setOnItemClickListener(listener: ((VerticalMenuItem) -> Unit)?) {
        onItemClickListener = listener
    }

    private fun noOp() { /* No-op */
    }

    /**
     * Runs at the start of every show method, so each show creates a fresh RecyclerView and
     * adapter over the same items list and replaces the earlier content view.
     */
    private fun buildPopupContent() {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )

        recyclerView.setHasFixedSize(false)

        recyclerView.adapter = MenuAdapter()
        contentView = recyclerView

        // Shaped background tinted with the popup color
        val shapeModel = ShapeAppearanceModel.Builder().setAllCornerSizes(
            context.dpToPx(8f).toFloat()
        ).setTopLeftCornerSize(0f).build()

        val backgroundColor = ResourcesCompat.getColor(
            context.resources, R.color.h, context.theme
        )

        // The shape rounds three corners by 8 dp and keeps the top-left corner square; at density
        // 2 that is 8 × 2 + 0.5 truncated, a 16 px radius.
        val backgroundDrawable = MaterialShapeDrawable(shapeModel)
        backgroundDrawable.setTint(backgroundColor)
        this.setBackgroundDrawable(backgroundDrawable)

        this.isFocusable = true

        // Allow tapping outside to dismiss
        this.isOutsideTouchable = true
    }

    override fun showAsDropDown(anchor: View?) {
        buildPopupContent()
        super.showAsDropDown(anchor)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        buildPopupContent()
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        buildPopupContent()
        super.showAsDropDown(anchor, xoff, yoff)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        buildPopupContent()
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }


    private inner class MenuAdapter : RecyclerView.Adapter<MenuItemViewHolder>() {

        // RecyclerView.Adapter methods
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): MenuItemViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.d, parent, false
            )
            return MenuItemViewHolder(view)
        }

        // RecyclerView.Adapter methods
        override fun getItemCount(): Int = items.size

        // RecyclerView.Adapter methods
        override fun onBindViewHolder(
            holder: MenuItemViewHolder, position: Int
        ) {
            holder.bind(items[position])
        }
    }


    private inner class MenuItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.g)
        private val checkBox: CheckBox = itemView.findViewById(R.id.c)
        private val titleView: VerticalTextView = itemView.findViewById(R.id.p)

        fun bind(item: VerticalMenuItem) {
            // Setup icon
            if (item.icon != 0) {
                icon.setImageResource(item.icon)
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }

            // Setup checkbox with Boolean? state
            val isChecked: Boolean? = item.checked

            // The checkbox only displays state: it is made unclickable and background-free, so
            // taps reach the item view, whose listener does the toggling.
            checkBox.isClickable = false
            checkBox.background = null
            when (isChecked) {
                null -> {
                    checkBox.visibility = View.GONE
                }

                else -> {
                    checkBox.isChecked = isChecked
                    checkBox.visibility = View.VISIBLE
                    // No need to set clickListener, we handle click on root view
                }
            }

            // Adjust marginTop based on isChecked
            val layoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
            // Items without a checkbox get a 10 dp top margin on the title and items with one get
            // none; requestLayout runs only when the margin changes, because holders are reused
            // across both kinds of item.
            val topMarginPx = titleView.context.dpToPx(10f)
            when (isChecked) {
                null -> {
                    if (layoutParams.topMargin != topMarginPx) {
                        layoutParams.topMargin = topMarginPx
                        titleView.requestLayout()
                    }
                }

                else -> {
                    if (layoutParams.topMargin != 0) {
                        layoutParams.topMargin = 0
                        titleView.requestLayout()
                    }
                }
            }

            // Set menu title
            titleView.setText(item.title)

            // Handle root view click
            if (item.clickable) {
                // The lambda captures the item bound now; rebinding installs a new lambda, so a
                // recycled holder toggles its current item.
                itemView.setOnClickListener {
                    // Only toggle if checked is non-null (Boolean state)
                    val isCheckedState = item.checked
                    if (isCheckedState != null) {
                        val newState = !isCheckedState
                        item.checked = newState
                        // The checkbox is set directly, without a rebind, so the new state shows
                        // at once.
                        checkBox.isChecked = newState
                    }
                    // Delay callback
                    itemView.postDelayed({
                        getOnItemClickListener()?.invoke(item)
                    }, 300)
                }
            } else {
                // Holders are reused, so without this a non-clickable item would keep the listener
                // bound for an earlier clickable item.
                itemView.setOnClickListener(null)
            }

            // Enable or disable interactions
            checkBox.isEnabled = item.clickable
            itemView.isClickable = item.clickable
            itemView.isEnabled = item.clickable
        }
    }
}
