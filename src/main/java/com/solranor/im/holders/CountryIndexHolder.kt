/*
 * Holds a TextBinding as a RecyclerView view holder, built through the companion factory from an
 * adapter's parent group.
 */
package com.solranor.im.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextBinding

class CountryIndexHolder(val binding: TextBinding)
    : RecyclerView.ViewHolder(binding.root) {

    companion object FACTORY {
        fun create(parent: ViewGroup): CountryIndexHolder {
            // Passing false leaves attaching to the RecyclerView, while the parent still supplies
            // the layout params.
            val binding = TextBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
            return CountryIndexHolder(binding)
        }
    }
}
