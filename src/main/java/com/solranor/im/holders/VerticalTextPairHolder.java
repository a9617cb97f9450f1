/*
 * Holder for a row with two vertical text views, a primary one and a secondary one.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public class VerticalTextPairHolder extends RecyclerView.ViewHolder {

    public final VerticalTextView primaryTextView;
    public final VerticalTextView secondaryTextView;

    public VerticalTextPairHolder(@NonNull ViewGroup parent){
        // The row is inflated from R.layout.J without attaching to the parent, because
        // RecyclerView adds it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.J, parent, false));
        primaryTextView = itemView.findViewById(R.id.Y3);
        secondaryTextView = itemView.findViewById(R.id.Z3);
    }
}
