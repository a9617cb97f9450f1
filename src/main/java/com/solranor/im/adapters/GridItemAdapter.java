/*
 * Backs a horizontal list of menu entries, each an icon resource, a text resource and a
 * caller-chosen id. Callers build the list with addItem, insertItemBefore, removeItem and
 * clearItems, and list order is display order. None of these methods notifies the RecyclerView, so
 * a change shows only once the caller triggers a refresh. onCreateViewHolder inflates one layout
 * for all entries, and onBindViewHolder fills icon and text from the entry at the position. A
 * click reports the row's adapter position, which getItemIdAt turns back into the entry id.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

/**
 * 用于显示图标加文字的菜单项的Adapter
 */
public class GridItemAdapter extends HorizontalListAdapter {

    private class MenuItem {
        int iconRes;
        int textRes;
        int id;

        MenuItem(int id, int iconRes, int textRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
    }

    /**
     * textView is typed as View so the layout may hold either a VerticalTextView or a TextView;
     * binding checks which one it is.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        View textView;

        MenuViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.f3);
            textView = view.findViewById(R.id.F9);
        }
    }

    private ArrayList<MenuItem> items = new ArrayList<>();

    /**
     * The second argument is always 0. The position is read at click time, so it stays current if
     * rows shift after binding.
     */
    private void onItemClicked(MenuViewHolder viewHolder, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, 0, viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder viewHolder = (MenuViewHolder)holder;
        viewHolder.iconView.setImageResource(items.get(position).iconRes);
        // If the view is neither type, no text is set.
        if (viewHolder.textView instanceof VerticalTextView) {
            ((VerticalTextView) viewHolder.textView).setText(holder.itemView.getContext().getString(items.get(position).textRes));
        } else if (viewHolder.textView instanceof TextView) {
            ((TextView) viewHolder.textView).setText(holder.itemView.getContext().getString(items.get(position).textRes));
        }
        holder.itemView.setOnClickListener(view -> onItemClicked(viewHolder, view));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.U0, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * 获取Item的总数
     * @return 返回总数
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 增加一个列表项
     * @param id Item的id
     * @param iconRes 图标的资源
     * @param textRes 文字的资源
     */
    public void addItem(int id, int iconRes, int textRes) {
        items.add(new MenuItem(id, iconRes, textRes));
    }

    /**
     * 在指定的ID项前插入Item
     * @param id Item的id
     * @param iconRes 图片资源
     * @param textRes 文字资源
     * @param beforeID 指定ID
     */
    public void insertItemBefore(int id, int iconRes, int textRes, int beforeID) {
        // Inserts before the first entry whose id matches. For example, ids [1, 3] become [1, 2,
        // 3] when id 2 is added with beforeID 3. An unknown beforeID appends the entry at the end.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == beforeID) {
                items.add(i, new MenuItem(id, iconRes, textRes));
                return;
            }
        }
        items.add(new MenuItem(id, iconRes, textRes));
    }

    /**
     * 清空所有选项
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 查找是否存在指定id的item
     * @param id id
     * @return 是否存在
     */
    public boolean hasItem(int id) {
        for (MenuItem item : items) {
            if (item.id == id) return true;
        }
        return false;
    }

    /**
     * 获取指定位置的Item
     * @param position 位置
     * @return Item的ID
     */
    public int getItemIdAt(int position) {
        // An index outside the list throws from items.get; Integer.MAX_VALUE comes back only for a
        // null element.
        if (items.get(position) != null) {
            return items.get(position).id;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 移除含有id的列表项
     * @param id ID
     */
    public void removeItem(int id) {
        MenuItem itemDel = null;
        // The loop keeps the last match, so with duplicate ids only that one entry is removed per
        // call.
        for (MenuItem item : items) {
            if (item.id == id) {
                itemDel = item;
            }
        }
        if (itemDel != null) {
            items.remove(itemDel);
        }
    }

}
