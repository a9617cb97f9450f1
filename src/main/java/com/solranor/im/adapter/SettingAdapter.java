/*
 * Keeps a list of setting items that callers fill with addItem and then show with update. The view
 * type is the item's type, so a type-3 item becomes a spacer and any other type a check box bound
 * to the item's label and status.
 */
package com.solranor.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.model.SettingItem;

import java.util.ArrayList;

/**
 * The switches of ToggleSettingFragment: a check box per item (toggling it sets the item's
 * status), a blank spacer for a type-3 item.
 */
public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<SettingItem> items = new ArrayList<>();

    public void addItem(SettingItem item) {
        items.add(item);
    }

    /**
     * Returns the live list, so changes made through it show after update.
     */
    public ArrayList<SettingItem> getItems() {
        return items;
    }

    /** Shows the items as they are now. */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == 3 ? new View(parent.getContext()) : new CheckBox(parent.getContext());
        // 16 dp in pixels, e.g. 48 at density 3.0; only a spacer's width uses it, while a check
        // box wraps its content.
        int size = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(viewType == 3 ? size : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder.itemView instanceof CheckBox)) {
            return;
        }
        SettingItem item = items.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // The old listener is cleared first, or setChecked on a recycled box would write this
        // item's status into the previous item.
        box.setOnCheckedChangeListener(null);
        box.setText(item.getLabel());
        box.setChecked(item.getStatus());
        box.setOnCheckedChangeListener((button, checked) -> item.setStatus(checked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
