/*
 * Holds one article card inflated from R.layout.A and exposes its cover image and two vertical
 * text views; it binds no data itself, leaving that to whoever creates it.
 */
package com.solranor.im.mvp.article;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public class ArticleCardHolder extends RecyclerView.ViewHolder {

    public final BorderImageView coverImage;
    public final VerticalTextView verticalTitle, verticalSubtitle;

    public ArticleCardHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.A, parent, false
        ));

        // Views are looked up once per holder, so binding code can use these fields directly.
        coverImage = itemView.findViewById(R.id.F);
        verticalTitle = itemView.findViewById(R.id.Ic);
        verticalSubtitle = itemView.findViewById(R.id.Ac);
    }
}
