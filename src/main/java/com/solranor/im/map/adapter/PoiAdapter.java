/*
 * Displays search POIs as rows of title and address and marks one of them as selected. A row tap
 * goes to onItemClicked, which reports the position to the registered listener. It then records
 * that row's POI as selected and redraws every row, so only the matching row shows its mark.
 * setSelectedPoi lets callers preselect a POI that is already in the list.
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

import com.tencent.lbssearch.httpresponse.Poi;
import com.solranor.im.R;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter
{
    /**
     * May be null; getItemCount and getItem then treat the list as empty.
     */
    private List<Poi> pois;
    private Poi selectedPoi;
    private LayoutInflater inflater;

    private AdapterView.OnItemClickListener itemClickListener;

    public PoiAdapter(Context context, List<Poi> pois) {
        super();
        inflater = LayoutInflater.from(context);
        this.pois = pois;
    }

    /**
     * Selection changes only when a listener is registered. The listener sees the position first,
     * with a null parent view and an id of 0.
     */
    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View view)
    {
        if(itemClickListener != null)
        {
            itemClickListener.onItemClick(null, view, viewHolder.getAdapterPosition(), 0);
            selectedPoi = getItem(viewHolder.getAdapterPosition());
            // Full refresh so the mark moves from the old row to the new one.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof PoiViewHolder) {
            Poi poi = getItem(position);
            PoiViewHolder viewHolder = (PoiViewHolder) holder;
            viewHolder.bind(poi.title, poi.address);
            // equals against a null selection is false, so no row is marked until one is chosen.
            if (poi.equals(selectedPoi)) {
                viewHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedMark.setVisibility(View.GONE);
            }
        }
        // Reattached on each bind, and the position is read when the row is tapped rather than
        // when it is bound.
        holder.itemView.setOnClickListener(v -> this.onItemClicked(holder, v));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type)
    {
        View v = inflater.inflate(R.layout.c, parent, false);
        return new PoiViewHolder(v);
    }

    @Override
    public int getItemCount() {
        if (this.pois != null) {
            return this.pois.size();
        }
        return 0;
    }

    /**
     * Returns null for a null list or for any position outside 0 to size-1, e.g. -1 or size.
     */
    public Poi getItem(int position)
    {
        if (pois != null && pois.size() > position && position >= 0) {
            return pois.get(position);
        } else {
            return null;
        }
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * A POI not in the list is ignored and the old selection is kept. Nothing is redrawn here, so
     * the mark appears the next time rows are bound.
     */
    public void setSelectedPoi(Poi poi) {
        if (pois.contains(poi)) {
            selectedPoi = poi;
        }
    }

    private class PoiViewHolder extends RecyclerView.ViewHolder {
        TextView title, address;
        View  selectedMark;

        PoiViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.i6);
            this.address = view.findViewById(R.id.l);
            this.selectedMark = view.findViewById(R.id.N8);
        }

        public void bind(String title, String address)
        {
            this.title.setText(title);
            this.address.setText(address);
        }
    }
}
