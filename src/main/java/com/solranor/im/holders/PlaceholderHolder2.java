/*
 * Inflates a fixed layout and binds nothing of its own, so any filling is left to the base holder.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class PlaceholderHolder2 extends BaseViewHolder {
    public PlaceholderHolder2(View itemView) {
        super(itemView);
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can attach the view.
     */
    public static PlaceholderHolder2 create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.e0, parent, false);
        return new PlaceholderHolder2(root);
    }
}
