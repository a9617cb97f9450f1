/*
 * Shows MediaData items as image cells in a RecyclerView and loads each item's uri into the cell's
 * ImageView through ImageLoader, which is built from the fragment the adapter was given.
 * updateItems keeps the list object it receives rather than a copy. A caller that later changes
 * that list in place, as GalleryFragment does on drag, must report the change with its own notify
 * call.
 */
package com.solranor.im.mvp.gallery

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.mvp.bean.MediaData

internal class GalleryAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder>() {

    private var items: List<MediaData> = emptyList()

    /**
     * Does a full refresh: every visible cell rebinds, because no per-item difference is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<MediaData>) {
        items = newItems
        notifyDataSetChanged()
    }

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView = view.findViewById<ImageView>(R.id.t3)

        fun bindPhoto(fragment: Fragment, photo: MediaData) {
            ImageLoader
                .withFragment(fragment)
                .load(photo.uri)
                .into(imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.L2, parent, false)
        return PhotoViewHolder(v)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bindPhoto(fragment, items[position])
    }

    override fun getItemCount(): Int = items.size
}
