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
 * The words of a {@link CandidateView}'s strip, a vertical text each.
 */
class CandidateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CandidateView view;
    private final List<String> items = new ArrayList<>();

    CandidateAdapter(CandidateView view) {
        this.view = view;
    }

    void addAll(List<String> candidates) {
        items.addAll(candidates);
    }

    void clear() {
        items.clear();
    }

    String getItemAt(int position) {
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
        ((VerticalTextView) holder.itemView.findViewById(R.id.candidate_text)).setText(items.get(position));
    }
}
