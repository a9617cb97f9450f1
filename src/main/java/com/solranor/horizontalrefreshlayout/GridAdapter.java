package com.solranor.horizontalrefreshlayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose items report their clicks to one OnItemClickListener; the subclass binds the click.
 */
public abstract class GridAdapter extends RecyclerView.Adapter {
    protected OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
