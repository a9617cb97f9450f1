/*
 * Shows type-ahead suggestions drawn from a fixed label array. getFilter builds a Filter that
 * collects the labels beginning with the query, ignoring case, and swaps them in as the visible
 * items. Bound rows show the text, optionally on one ellipsized line. A tap reports its position
 * to the registered listener.
 */
package com.solranor.im.map.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * When null, rows never look up or set their icon view.
     */
    private Drawable defaultIcon;
    private ArrayList<String> items;
    private String[] labels;
    private LayoutInflater inflater;
    /**
     * When true, every bound row is forced onto a single line that ends in an ellipsis.
     */
    private boolean singleLine;

    private AdapterView.OnItemClickListener itemClickListener;

    /** The list starts empty; the filter fills it with the labels that match a query. */
    public SuggestionAdapter(Context context, String[] labels, Drawable defaultIcon, boolean singleLine) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.labels = labels;
        this.defaultIcon = defaultIcon;
        this.singleLine = singleLine;
    }

    /**
     * Passes a null parent view and an id of 0, so only the view and the position carry data.
     */
    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if(itemClickListener != null) {
            itemClickListener.onItemClick(null, view, viewHolder.getAdapterPosition(), 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SuggestionViewHolder) holder).bind(this.singleLine,getItem(position));
        // Reattached on every bind so a tap reports the holder's position at the moment of the
        // tap.
        holder.itemView.setOnClickListener(
                (View v) -> this.onItemClicked(holder, v)
        );
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View v = inflater.inflate(R.layout.b5, parent, false);
        return new SuggestionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class SuggestionViewHolder extends RecyclerView.ViewHolder{
        TextView text;
        ImageView icon;

        SuggestionViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.p9);
            // The icon field stays null when there is no default icon.
            if(SuggestionAdapter.this.defaultIcon != null) {
                this.icon = view.findViewById(R.id.n9);
                this.icon.setImageDrawable(SuggestionAdapter.this.defaultIcon);
            }
        }


        public void bind(boolean singleLine, String desc) {
            this.text.setText(desc);
            // Nothing resets single-line mode, which stays consistent because the flag is fixed
            // for the adapter's lifetime.
            if(singleLine){
                this.text.setSingleLine();
                this.text.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // For a null or empty query, values stays null, so publishResults leaves the
                // current suggestions on screen.
                if (!TextUtils.isEmpty(constraint)) {
                    List<String> filtered = new ArrayList<>();
                    for(String item : labels) {
                        if(item.toLowerCase()
                            .startsWith(constraint.toString().toLowerCase()))
                            filtered.add(item);
                    }
                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A query with no matches still produces an empty list, which clears the
                // suggestions.
                if (results.values != null) {
                    // The filtered list replaces items outright instead of being copied into the
                    // old list.
                    SuggestionAdapter.this.items = (ArrayList<String>)results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }
}
