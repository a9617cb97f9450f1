/*
 * Inflates one product cell and keeps its five child views for the adapter. The name, subtitle and
 * tag views are typed as View because the adapter sets their text after checking for
 * VerticalTextView or TextView.
 */
package com.solranor.im.mvp.member;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public final View nameView;
    public final View subtitleView;
    public final TextView originalPriceView;
    public final TextView priceView;
    public final View detailView;

    public ProductViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.L, parent, false));
        nameView = itemView.findViewById(R.id.od);
        subtitleView = itemView.findViewById(R.id.ld);
        detailView = itemView.findViewById(R.id.Id);
        originalPriceView = itemView.findViewById(R.id.Ca);
        priceView = itemView.findViewById(R.id.pa);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
        // original price always draws crossed out.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
