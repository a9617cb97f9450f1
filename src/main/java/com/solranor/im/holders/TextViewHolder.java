/*
 * Wraps an item view that must itself be a VerticalTextView; the constructor casts it and throws
 * ClassCastException for any other view.
 */
package com.solranor.im.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.widgets.VerticalTextView;

public class TextViewHolder extends RecyclerView.ViewHolder {

    private VerticalTextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = (VerticalTextView) itemView;
    }

    public VerticalTextView getTextView() {
        return textView;
    }
}
