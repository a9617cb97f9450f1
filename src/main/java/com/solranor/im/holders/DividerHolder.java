/*
 * Inflates a fixed layout into a MomentViewHolder that adds no binding of its own; create uses the
 * parent's context and leaves attaching the view to the RecyclerView.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class DividerHolder extends MomentViewHolder {

    public DividerHolder(View itemView) {
        super(itemView);
    }

    public static DividerHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.w, parent, false);
        return new DividerHolder(view);
    }
}
