/*
 * Items live in one list in the order they are added. The view type is the item's type, so
 * separators get a bare view and every other type gets a RowHolder. toggleItem flips an item's
 * selected flag and redraws only that row. addItem does not notify, so items added after the list
 * is shown appear only once the caller notifies.
 */
package com.solranor.im.fragments;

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
 * ReportAbuseFragment's reasons: separators, reason rows that a tap picks or unpicks (a check box
 * shows which), and the detail row that shows the text written for it. A row's id is its item's.
 */
class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SettingItem> items = new ArrayList<>();

    ReportAdapter(ReportAbuseFragment fragment) {
    }

    void addItem(SettingItem item) {
        items.add(item);
    }

    int getCount() {
        return items.size();
    }

    SettingItem getItem(int position) {
        return items.get(position);
    }

    /** The item of the id, or null. */
    SettingItem getItemById(long id) {
        // This is a linear scan; when ids repeat, the first match in add order is returned.
        for (SettingItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    void toggleItem(int position) {
        SettingItem item = items.get(position);
        item.setSelected(!item.isSelected());
        notifyItemChanged(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ReportAbuseFragment.VIEW_TYPE_SEPARATOR) {
            View separator = new View(parent.getContext());
            // The separator is 16 px wide and full height, a gap between the vertical rows.
            separator.setLayoutParams(new ViewGroup.LayoutParams(16, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(separator) {
            };
        }
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowHolder) {
            ((RowHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        private final VerticalTextView labelView;
        private final VerticalTextView detailView;
        private final CheckBox checkView;

        RowHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.VERTICAL);
            // Each row is as wide as its content and fills the height, stacking label, detail and
            // check box from top to bottom.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            labelView = new VerticalTextView(parent.getContext());
            detailView = new VerticalTextView(parent.getContext());
            checkView = new CheckBox(parent.getContext());
            // The check box takes no clicks or focus, so taps reach the row and the box only
            // mirrors the item's selected flag.
            checkView.setClickable(false);
            checkView.setFocusable(false);
            row.addView(labelView);
            row.addView(detailView);
            row.addView(checkView);
        }

        void bind(SettingItem item) {
            // A reason row shows the check box and hides the detail; any other non-separator type
            // shows the detail and hides the box.
            boolean reason = item.getType() == ReportAbuseFragment.VIEW_TYPE_ITEM;
            labelView.setText(item.getLabel());
            // A null value shows as empty text rather than the word null.
            detailView.setText(item.getValue() == null ? "" : item.getValue());
            detailView.setVisibility(reason ? View.GONE : View.VISIBLE);
            checkView.setVisibility(reason ? View.VISIBLE : View.GONE);
            // The checked state is set on every row, including rows where the box is hidden.
            checkView.setChecked(item.isSelected());
        }
    }
}
