/*
 * Binds a caller-filled list of mixed items into two kinds of holder. Header holders show an index
 * string, and row holders show a name and a "+code" line and pass taps to `listener`. The adapter
 * never notifies itself of changes.
 */
package com.solranor.im.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.holders.CountryHolder
import com.solranor.im.holders.CountryIndexHolder
import com.solranor.im.mvp.bean.parser.CountryListParser
import com.solranor.im.mvp.bean.parser.CountryParser

/**
 * Shows a flat list mixing CountryListParser section headers (view type 0) and CountryParser rows
 * (view type 1); any other item type gets type 1 and fails the cast on bind.
 */
class CountryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is read when the tap happens, so it can be set or replaced after rows are bound. While
     * it is null, taps do nothing.
     */
    var listener: OnItemClickListener? = null
    /**
     * The list is public and mutable, so after changing it the caller must call the matching
     * notify method.
     */
    val items: MutableList<Any> = ArrayList()

    interface OnItemClickListener {
        fun onItemClick(parser: CountryParser)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            CountryIndexHolder.create(parent)
        } else CountryHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is CountryIndexHolder) {
            holder.binding.textView.text = (item as CountryListParser).index
        } else if (holder is CountryHolder) {
            val country = item as CountryParser
            holder.binding.titleText.text = country.name
            // `%d` needs `code` to be an integer type; a code of 44 shows as "+44".
            holder.binding.subtitleText.text = String.format("+%d", country.code)
            // The click listener is set again on every bind, so a recycled row reports the country
            // it currently shows.
            holder.binding.root.setOnClickListener {
                listener?.onItemClick(country)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is CountryListParser) {
            0
        } else 1
    }
}
