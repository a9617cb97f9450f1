/*
 * Inflates the coin card layout F without attaching it, since RecyclerView attaches it. Then it
 * looks up the icon, name, description and action button views that CoinAdapter binds and listens
 * to.
 */
package com.solranor.im.mvp.coin;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class CoinViewHolder extends RecyclerView.ViewHolder {

    final ImageView iconView;
    final VerticalTextView nameView, descView;
    final VerticalButton actionButton;

    public CoinViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.F, parent, false));

        iconView = itemView.findViewById(R.id.s4);
        nameView = itemView.findViewById(R.id.Kd);
        descView = itemView.findViewById(R.id.nd);
        actionButton = itemView.findViewById(R.id.Za);
    }

}
