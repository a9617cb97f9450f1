/*
 * Wraps an already inflated ConstraintMainBinding as a RecyclerView view holder; there is no
 * factory to inflate it.
 */
package com.solranor.im.holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintMainBinding

class NotificationViewHolder(val binding: ConstraintMainBinding)
    : RecyclerView.ViewHolder(binding.root) {
}
