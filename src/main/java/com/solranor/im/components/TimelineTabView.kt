/*
 * Shows one timeline tab as a vertical label with the entry's localized name, plus a badge for its
 * extra count. setData stores the entry and fills both views, and the selection state is copied
 * from the entry onto the label.
 */
package com.solranor.im.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.solranor.im.R
import com.solranor.im.parser.MediaParser
import com.solranor.widgets.VerticalTextView

class TimelineTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private val label: VerticalTextView
    private val badge: BadgeView
    private var data: MediaParser? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.A0, this, true)
        label = findViewById<VerticalTextView>(R.id.Fa)
        badge = findViewById<BadgeView>(R.id.Pa)
    }

    private fun updateSelection() {
        // With no data set, the label is shown as not selected.
        label.isSelected = data?.isSelected ?: false
    }

    fun setData(menu: MediaParser) {
        data = menu
        label.setText(menu.name.localize(label.context))
        val extra = menu.extra
        if (extra != null) {
            // The badge is shown only when extra is non-null; GONE removes it from layout so it
            // takes no space.
            badge.visibility = View.VISIBLE
            badge.setCount(extra)
        } else {
            badge.visibility = View.GONE
        }
        // Selection is read from menu.isSelected only here, so a later change to that flag needs
        // another setData call.
        updateSelection()
    }
}
