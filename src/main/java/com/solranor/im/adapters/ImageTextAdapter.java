/*
 * Shows a horizontal list of icon-and-label entries. Each is an IconItem holding a caller-chosen
 * id, a drawable resource and a string resource. Binding tints the icon with one color when the
 * item is enabled and clears the tint otherwise. A row tap reports the item's id and current
 * position to the inherited item click listener. Items are added, looked up and removed by id, and
 * none of these calls notifies the RecyclerView, so callers must refresh it themselves.
 */
package com.solranor.im.adapters;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

public class ImageTextAdapter extends HorizontalListAdapter {

    private ArrayList<IconItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ImageTextViewHolder viewHolder = (ImageTextViewHolder) holder;
        viewHolder.iconView.setImageResource(items.get(i).iconRes);

        if(items.get(i).enabled){
            // Context.getColor(int) exists from API 23 (M); older versions fall back to
            // Resources.getColor.
            int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    holder.itemView.getContext().getColor(R.color.a0) :
                    holder.itemView.getContext().getResources().getColor(R.color.a0);
            viewHolder.iconView.setImageTintList(
                    ColorStateList.valueOf(color));
        }else {
            // Clearing the tint matters because a recycled view may still carry the tint of an
            // enabled item.
            viewHolder.iconView.setImageTintList(null);
        }

        viewHolder.labelView.setText(
                holder.itemView.getContext().getString(items.get(i).textRes));
        // Captures the holder rather than i, so the handler reads the position at tap time.
        viewHolder.itemView.setOnClickListener(v->{
            handleItemClick(viewHolder, v);
        });
    }

    /**
     * The id sent to the listener is the item's own id, and the position is looked up at click
     * time; clicks while the position is NO_POSITION are ignored.
     */
    private void handleItemClick(ImageTextViewHolder viewHolder, View v) {
        if(itemClickListener != null) {
            int position = viewHolder.getAdapterPosition();
            if(position == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onItemClick(v, items.get(position).id, position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.x2, viewGroup, false);
        return new ImageTextViewHolder(v);
    }

    /**
     * Items added this way start enabled and are therefore tinted.
     */
    public void addItem(int id, int iconRes, int textRes){
        items.add(new IconItem(id, iconRes, textRes));
    }

    public void addItemWithState(int id, int iconRes, int textRes, boolean enabled){
        items.add(new IconItem(id, iconRes, textRes, enabled));
    }

    public void clear() {
        items.clear();
    }

    /**
     * A linear scan that returns on the first match; ids need not be unique.
     */
    public boolean containsItem(int id) {
        for (IconItem item : items) {
            if(item.id == id){
                return true;
            }
        }
        return false;
    }

    public int getIdAt(int position) {
        return items.get(position).id;
    }

    /**
     * The loop does not stop at a match, so when ids repeat the last match is removed. For ids 5,
     * 7, 5, removing 5 leaves 5, 7.
     */
    public void removeItemById(int id) {
        IconItem find = null;
        for (IconItem item : items) {
            if(item.id == id){
                find = item;
            }
        }
        if(find != null){
            items.remove(find);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ImageTextViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        VerticalTextView labelView;

        ImageTextViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.f3);
            labelView = (VerticalTextView) v.findViewById(R.id.F9);
        }
    }

    private class IconItem {
        int id;
        int iconRes;
        int textRes;
        // tinted with the accent color when set
        boolean enabled = true;

        IconItem(int id, int iconRes, int textRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        IconItem(int id, int iconRes, int textRes, boolean enabled) {
            this.id = id;
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.enabled = enabled;
        }
    }
}
