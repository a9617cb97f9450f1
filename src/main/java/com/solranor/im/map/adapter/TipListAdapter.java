/*
 * Binds a list of AMap tips to rows and tracks one selected tip, compared by identity, whose row
 * shows the mark. The adapter holds the caller's list rather than a copy, so the caller edits that
 * list and then notifies. The selection changes on a click, which redraws every row, or through
 * setSelectedTip(), which redraws nothing until the next bind.
 */
package com.solranor.im.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.solranor.im.R;

import java.util.List;

/**
 * The older AMap picker's list of places (search suggestions or the places around the pin), on the rows of
 * PoiAdapter: name, address and a mark on the selected one. A click goes to the listener and then selects the
 * clicked place.
 */
public class TipListAdapter extends RecyclerView.Adapter {
    private final List<Tip> tips;
    private final LayoutInflater inflater;
    private Tip selectedTip;
    private AdapterView.OnItemClickListener itemClickListener;

    public TipListAdapter(Context context, List<Tip> tips) {
        inflater = LayoutInflater.from(context);
        this.tips = tips;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TipViewHolder(inflater.inflate(R.layout.c, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Tip tip = getTip(position);
        TipViewHolder viewHolder = (TipViewHolder) holder;
        viewHolder.title.setText(tip.getName());
        viewHolder.address.setText(tip.getAddress());
        viewHolder.selectedMark.setVisibility(tip == selectedTip ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, and a click reads the holder's position at the
        // moment it happens, not the position the holder was bound at.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
        // Without a listener a click does nothing, and it does not select the row either.
        if (itemClickListener != null) {
            int position = holder.getAdapterPosition();
            itemClickListener.onItemClick(null, view, position, 0);
            // A holder that is no longer in the adapter gives position -1 (NO_POSITION). The
            // listener receives -1, getTip() returns null and the selection is cleared.
            selectedTip = getTip(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return tips == null ? 0 : tips.size();
    }

    public Tip getTip(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return tips != null && position >= 0 && position < tips.size() ? tips.get(position) : null;
    }

    public void setSelectedTip(Tip tip) {
        selectedTip = tip;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private static class TipViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView address;
        final View selectedMark;

        TipViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.i6);
            address = view.findViewById(R.id.l);
            selectedMark = view.findViewById(R.id.N8);
        }
    }
}
