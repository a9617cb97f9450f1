/*
 * Shows a horizontal list of platforms from a JSONArray of objects, each labelled by its "name"
 * string, and reports which one was tapped. A tap goes from an item view to the adapter's
 * dispatchItemClick, then to the base adapter's onItemClickListener, which is this view.
 * onItemClick looks up the JSONObject at that position and passes it to the
 * PlatformSelectionListener. setPlatforms replaces the data and refreshes the list; clearPlatforms
 * drops the data so the list is empty.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformStagger extends FrameLayout implements OnItemClickListener {
    private PlatformAdapter adapter;
    /**
     * Must be set before the first tap, since onItemClick calls it without a check.
     */
    private PlatformSelectionListener itemClickListener;

    public interface PlatformSelectionListener {
        /**
         * Receives null when the position has no object, for example after clearPlatforms or for a
         * position outside the array.
         */
        void onPlatformClicked(JSONObject platform);
    }

    public PlatformStagger(Context context) {
        this(context, null);
    }

    public PlatformStagger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformStagger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.i4, this, true);

        // The layout's list shows the platforms; their clicks come back to onItemClick.
        adapter = new PlatformAdapter();
        adapter.setOnItemClickListener(this);
        ((RecyclerView) findViewById(R.id.platform_list)).setAdapter(adapter);
    }

    public void setPlatforms(JSONArray platforms) {
        adapter.setPlatforms(platforms);
        // The adapter's setter only stores the array, so the refresh happens here, unlike
        // clearPlatforms, which refreshes inside the adapter.
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(PlatformSelectionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void clearPlatforms() {
        adapter.clearPlatforms();
    }

    @Override
    public void onItemClick(View view, int itemViewType, int position) {
        // The position comes from the holder at tap time, so it reflects any moves since the row
        // was bound.
        itemClickListener.onPlatformClicked(adapter.getPlatform(position));
    }

    @Override
    public void onItemLongClick(View view, int itemViewType, int action, int position, int context) {
    }

    private class PlatformAdapter extends HorizontalListAdapter {
        /**
         * Null stands for no data; getItemCount then reports 0, so onBindViewHolder is never asked
         * for a row.
         */
        private JSONArray platforms;

        public void setPlatforms(JSONArray platforms) {
            this.platforms = platforms;
        }

        public void clearPlatforms() {
            platforms = null;
            notifyDataSetChanged();
        }

        public JSONObject getPlatform(int position) {
            if(platforms == null) {
                return null;
            }

            // An index outside the array, including -1 when the holder has left the adapter,
            // throws JSONException here and yields null.
            try {
                return platforms.getJSONObject(position);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public int getItemCount() {
            if(platforms == null) {
                return 0;
            }

            return platforms.length();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try {
                ((PlatformViewHolder)holder).titleView.setText(platforms.getJSONObject(position).getString("name"));
                // The lambda captures the holder rather than the bound position, so the index is
                // read only when the row is tapped.
                holder.itemView.setOnClickListener((view) -> dispatchItemClick(holder, view));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
            return new PlatformViewHolder(view);
        }

        private void dispatchItemClick(RecyclerView.ViewHolder holder, View view) {
            if(this.onItemClickListener != null) {
                // Every row reports item view type 0, and onItemClick does not read the type.
                this.onItemClickListener.onItemClick(view, 0, holder.getAdapterPosition());
            }
        }
    }

    private class PlatformViewHolder extends RecyclerView.ViewHolder {
        VerticalTextView titleView;

        public PlatformViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only has to set the text.
            titleView = itemView.findViewById(R.id.x0);
        }
    }
}
