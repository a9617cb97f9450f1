/*
 * Displays a vertical column of tab items built from MediaParser entries inside a scroll view, and
 * reports each click with the entry and its position. When built with showShadow, it also creates
 * a second instance without one. It forwards both setTabs and the click listener to that instance,
 * so the pair show the same tabs and report to the same listener.
 */
package com.solranor.im.components

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import com.solranor.im.R
import com.solranor.im.parser.MediaParser
import com.solranor.im.utils.Logger

class TimelineTabBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    showShadow: Boolean = false
) : ScrollView(context, attrs, defStyleAttr) {

    private val tabContainer: LinearLayout
    val shadowView: TimelineTabBarView?
    private val tabViews: MutableList<TimelineTabView>
    var tabSelectedListener: ((MediaParser, Int) -> Unit)? = null
        set(value) {
            field = value
            shadowView?.tabSelectedListener = value
        }

    private val logger: Logger

    init {
        if (showShadow) {
            // The copy is built with showShadow false, so only one extra level is ever created.
            shadowView = TimelineTabBarView(context, attrs, defStyleAttr, false)
        } else {
            shadowView = null
        }

        tabViews = mutableListOf()

        logger = Logger(TimelineTabBarView::class.java)
        logger.log("TimelineTabBarView init: " + this.hashCode())

        setHorizontalScrollBarEnabled(false)
        // Context.getColor exists only from API 23, so older devices go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBackgroundColor(context.getColor(R.color.L))
        } else {
            setBackgroundColor(context.resources.getColor(R.color.L))
        }
        LayoutInflater.from(context).inflate(R.layout.X0, this, true)
        tabContainer = findViewById<LinearLayout>(R.id.z5)
    }

    /**
     * Picks a drawable by position: a lone tab gets its own, otherwise first, last and middle tabs
     * differ; with three tabs the order is S6, H6, J6.
     */
    private fun applyBackground(view: TimelineTabView, i: Int, size: Int) {
        if (size == 1) {
            view.setBackgroundResource(R.drawable.L6)
        } else if (i == 0) {
            view.setBackgroundResource(R.drawable.S6)
        } else if (i == size - 1) {
            view.setBackgroundResource(R.drawable.J6)
        } else {
            view.setBackgroundResource(R.drawable.H6)
        }
    }

    fun setTabs(menus: List<MediaParser>) {
        shadowView?.setTabs(menus)
        tabContainer.removeAllViews()
        tabViews.clear()

        menus.forEachIndexed { i, menu ->
            val item = TimelineTabView(context)
            item.setData(menu)
            item.setOnClickListener {
                // The listener is read at click time, so a listener set after setTabs still
                // receives clicks.
                tabSelectedListener?.invoke(menu, i)
            }
            applyBackground(item, i, menus.size)

            // Every tab except the last gets a bottom margin, which forms the gap between tabs.
            if (i < menus.size - 1) {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.bottomMargin = item.getContext().resources.getDimensionPixelSize(R.dimen.b0)
                item.layoutParams = params
            }
            tabContainer.addView(item)
            tabViews.add(item)
        }

    }

}
