/*
 * Holds references to five counter views and one divider from an inflated stats layout, exposed as
 * public fields for the adapter to fill.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public class StatsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Field initializers run after the super call, so itemView is already inflated when these
     * lookups happen.
     */
    public final VerticalTextView likeCountView = itemView.findViewById(R.id.Xc);
    public final VerticalTextView commentCountView = itemView.findViewById(R.id.Zc);
    public final VerticalTextView forwardCountView = itemView.findViewById(R.id.Yc);
    public final VerticalTextView viewCountView = itemView.findViewById(R.id.ad);
    public final VerticalTextView shareCountView = itemView.findViewById(R.id.bd);

    public final View divider = itemView.findViewById(R.id.v5);

    /**
     * Inflates its own layout from the parent, without a factory method.
     */
    public StatsViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.k0, parent, false));
    }
}
