/*
 * Shows the items in the order added. getItemViewType picks, for each item, either a 16-pixel
 * blank divider column or a vertical column with the title over a checkbox. addItem does not
 * notify; refresh does. A checkbox change writes the new state into the item before telling the
 * listener, so the item holds the state a rebound row shows.
 */
package com.solranor.im.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.items.SettingItem;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the older settings lists (HorizontalListFragment): a type 3 row is a divider, any other a title with a
 * switch whose changes go to the AlertSettingListener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both as the item type that marks a divider and as that row's view type; every other row
     * uses view type 1.
     */
    private static final int TYPE_DIVIDER = 3;

    private final List<SettingItem> items = new ArrayList<>();
    private AlertSettingListener switchListener;

    public void addItem(SettingItem item) {
        items.add(item);
    }

    /** The item of the id, or null. */
    public SettingItem findItem(long id) {
        for (SettingItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public SettingItem getSettingItem(int position) {
        return items.get(position);
    }

    public void setSwitchListener(AlertSettingListener switchListener) {
        this.switchListener = switchListener;
    }

    /** The row's item id, which ItemClickListener.onItemClick hands on. */
    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType() == TYPE_DIVIDER ? TYPE_DIVIDER : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_DIVIDER) {
            View divider = new View(parent.getContext());
            // 16 pixels wide and as tall as the list, with no content.
            divider.setLayoutParams(new ViewGroup.LayoutParams(16, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(divider) {
            };
        }
        return new SwitchHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dividers have nothing to bind.
        if (holder instanceof SwitchHolder) {
            ((SwitchHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static so bind can reach switchListener.
     */
    private class SwitchHolder extends RecyclerView.ViewHolder {
        private final VerticalTextView titleView;
        private final CheckBox switchView;

        SwitchHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            // Wrap width and parent height make the row a vertical column.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleView = new VerticalTextView(parent.getContext());
            switchView = new CheckBox(parent.getContext());
            row.addView(titleView);
            row.addView(switchView);
        }

        void bind(SettingItem item) {
            titleView.setText(item.getTitle());
            // Cleared first so setChecked on a recycled holder does not report the stored state as
            // a user change.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(item.isChecked());
            switchView.setOnCheckedChangeListener((button, checked) -> {
                // Stored before the listener call, so a later rebind restores the user's choice
                // and a listener that calls findItem sees the item already updated.
                item.setChecked(checked);
                if (switchListener != null) {
                    // The long id is narrowed to int for the listener.
                    switchListener.onSwitchChanged((int) item.getId(), checked);
                }
            });
        }
    }
}
