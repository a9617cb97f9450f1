package com.solranor.horizontalrefreshlayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter HorizontalListView takes: a RecyclerView adapter that holds the list's item click
 * listener for its subclasses to call, under both names they read it by.
 */
public abstract class HorizontalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnItemClickListener itemClickListener;
    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        this.onItemClickListener = listener;
    }
}
