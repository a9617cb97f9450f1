/*
 * Holds a FrameVerticalTextBinding as a RecyclerView view holder, built through the companion
 * factory from an adapter's parent group.
 */
package com.solranor.im.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FrameVerticalTextBinding

class EmptyViewHolder(val binding: FrameVerticalTextBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object FACTORY {
        fun create(parent: ViewGroup): EmptyViewHolder {
            // Passing false leaves attaching to the RecyclerView, while the parent still supplies
            // the layout params.
            val binding = FrameVerticalTextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return EmptyViewHolder(binding)
        }
    }
}
