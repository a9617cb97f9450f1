/*
 * Holds a FrameTextBinding as a RecyclerView view holder, built through the companion factory from
 * an adapter's parent group.
 */
package com.solranor.im.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FrameTextBinding

class CountryHolder(val binding: FrameTextBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object FACTORY {
        fun create(parent: ViewGroup): CountryHolder {
            // Passing false leaves attaching to the RecyclerView, while the parent still supplies
            // the layout params.
            val binding = FrameTextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return CountryHolder(binding)
        }
    }
}
