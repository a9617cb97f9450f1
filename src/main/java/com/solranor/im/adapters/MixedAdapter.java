/*
 * Lists ChannelInfo entries horizontally and picks each row's view type from the entry's getCount
 * value. A value of -1 gives a placeholder row, 0 a text row with name and url, and 1 an icon row
 * whose drawable comes from getId. onCreateViewHolder inflates a layout for each type and
 * onBindViewHolder casts to the matching holder, so getItemViewType and the bind branches must
 * agree. getItemById and getItemId both tie entries to ids through getLevel.
 */
package com.solranor.im.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.holders.PlaceholderHolder;
import com.solranor.im.parser.ChannelInfo;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

public class MixedAdapter extends HorizontalListAdapter {
    private ArrayList<ChannelInfo> items = new ArrayList<>();
    public static final int TYPE_EMPTY = -1;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_ICON = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for an out-of-range position; binding is then skipped and no click
        // listener is set.
        ChannelInfo currentItem = getItem(position);
        if (currentItem == null) {
            return;
        }
        int count = currentItem.getCount();

        // Placeholder rows (-1) get no data but still receive the click listener below.
        if (count == TYPE_TEXT) {
            ((TextViewHolder) holder).bind(
                    currentItem.getName(),
                    currentItem.getUrl(),
                    currentItem.isEnabled());
        } else if (count == TYPE_ICON) {
            ((IconViewHolder) holder).bind(currentItem.getId(),
                    currentItem.getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // TYPE_TEXT is passed as the id for every row type, so listeners tell rows
                    // apart only by position.
                    itemClickListener.onItemClick(v,TYPE_TEXT, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType comes from getItemViewType, which is the entry's getCount.
        if (viewType == TYPE_EMPTY) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.a3, parent, false);
            return new PlaceholderHolder(v);
        } else if (viewType == TYPE_TEXT) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.a, parent, false);
            return new TextViewHolder(v);
        } else if (viewType == TYPE_ICON) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.M3, parent, false);
            return new IconViewHolder(v);
        }
        return null;
    }


    static class TextViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView titleView;
        private VerticalTextView subtitleView;
        private View background;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = (VerticalTextView) itemView.findViewById(R.id.a);
            subtitleView = (VerticalTextView) itemView.findViewById(R.id.Z3);
            background = itemView.findViewById(R.id.D1);
        }

        public void bind(String label, String detail, boolean current) {
            titleView.setText(label);
            subtitleView.setText(detail);
            // Both branches set the background, so a recycled row never keeps an earlier item's
            // highlight.
            if (current) {
                background.setBackgroundResource(R.drawable.Jf);
            } else {
                background.setBackgroundColor(Color.WHITE);
            }
        }
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private VerticalTextView labelView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.X3);
            labelView = (VerticalTextView) itemView.findViewById(R.id.Y3);
        }

        /**
         * draw must be a drawable resource id; onBindViewHolder passes ChannelInfo.getId here.
         */
        public void bind(int draw, String text) {
            iconView.setImageResource(draw);
            labelView.setText(text);
        }
    }

    public void addItem(ChannelInfo item) {
        items.add(item);
    }

    public ChannelInfo getItem(int position) {
        // Bounds-checked: with 3 items, position 3 or -1 gives null instead of throwing.
        if(items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Compares against getLevel, not getId, and returns the first match or null.
     */
    public ChannelInfo getItemById(int id) {
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getLevel() == id){
                return items.get(i);
            }
        }
        return null;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem this has no bounds check, so an out-of-range position throws.
        return items.get(position).getLevel();
    }

    @Override
    public int getItemViewType(int position) {
        ChannelInfo item = getItem(position);
        // An out-of-range position maps to type 0, the text row.
        if (item == null)
            return 0;
        return item.getCount();
    }

}
