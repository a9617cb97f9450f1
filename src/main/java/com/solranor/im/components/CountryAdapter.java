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
 * The rows of a {@link CountrySelectionList}: "name code" in a vertical text each.
 */
class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CountrySelectionList list;
    private final List<CountryItem> items = new ArrayList<>();

    CountryAdapter(CountrySelectionList list) {
        this.list = list;
    }

    void add(CountryItem item) {
        items.add(item);
    }

    CountryItem getItemAt(int position) {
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
        CountryItem item = items.get(position);
        ((VerticalTextView) holder.itemView.findViewById(R.id.candidate_text)).setText(item.name + " " + item.code);
    }
}
