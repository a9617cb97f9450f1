package com.solranor.verticalwidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

/**
 * To listen to the scrolling.
 *
 */
class ListenableHorizontalScrollView : HorizontalScrollView {

    /**
     * Instantiates a new ListenableHorizontalScrollView.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Instantiates a new ListenableHorizontalScrollView.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    /**
     * Instantiates a new ListenableHorizontalScrollView.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null
    ) : super(context, attrs)

    /**
     * Null means scroll changes are not reported.
     */
    var onScrollListener: OnScrollChangeListener? = null

    interface OnScrollChangeListener {
        fun onScrollChange(view: View, x: Int, y: Int, oldX: Int, oldY: Int)
    }

    /**
     * Calls the listener after the framework has handled the scroll, once per change, with the new
     * offsets before the old ones.
     */
    override fun onScrollChanged(
        newX: Int, newY: Int,
        oldX: Int, oldY: Int
    ) {
        super.onScrollChanged(newX, newY, oldX, oldY)

        onScrollListener?.onScrollChange(
                view = this,
                newX, newY,
                oldX, oldY
            )
    }

    /**
     * Overloads View.setOnScrollChangeListener by parameter type; this one takes the nested
     * interface and sets onScrollListener. Null removes it.
     */
    fun setOnScrollChangeListener(
        onScrollChangeListener: OnScrollChangeListener?
    ) {
        onScrollListener = onScrollChangeListener
    }
}
