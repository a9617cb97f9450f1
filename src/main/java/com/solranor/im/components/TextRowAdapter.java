package com.solranor.im.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows show one vertical text each (layout candidate_item): the frame of {@link CountryAdapter}
 * and {@link CandidateAdapter}.
 */
abstract class TextRowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<T> items = new ArrayList<>();

    /** The text the item's row shows. */
    abstract CharSequence textOf(T item);

    T getItemAt(int position) {
        return items.get(position);
    }

    void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.candidate_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VerticalTextView) holder.itemView.findViewById(R.id.candidate_text)).setText(textOf(items.get(position)));
    }
}
