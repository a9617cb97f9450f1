/*
 * Supplies a RecyclerView holder whose item is a bare View made from the parent's context.
 */
package com.solranor.im.holders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SpacerViewHolder constructor(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context)) {
    /**
     * Zero-sized empty view holder for adapters
     */
    init {
        // The bare View starts with no layout params, so fixing them at 0 by 0 keeps the row from
        // taking any space.
        itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
    }

}
