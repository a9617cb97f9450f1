/*
 * Holds a RecyclerView row with one image view, found once in the constructor, and loads a given
 * Uri into it through the project's ImageLoader builder.
 */
package com.solranor.im.components;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.O7);
    }

    public void bindImage(Uri uri) {
        ImageLoader.newBuilder()
                .loadUri(uri)
                .loadIntoViewScaled(imageView, imageView);
    }
}
