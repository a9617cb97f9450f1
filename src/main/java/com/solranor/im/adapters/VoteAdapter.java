/*
 * Shows ConversationParser entries as rows with an avatar, a name, a status icon, a time and a
 * remark. It builds on BaseRecyclerAdapter, which holds the items list and calls
 * onCreateItemViewHolder and onBindItem. Every position has type 0 and uses one layout. add and
 * clearItems change the list without notifying the view. refreshVote redraws one row, and
 * removeItemById redraws all rows after a removal.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.mvp.base.adapter.BaseRecyclerAdapter;
import com.solranor.im.parser.ConversationParser;
import com.solranor.widgets.VerticalTextView;

public class VoteAdapter extends BaseRecyclerAdapter<ConversationParser> {

    private class FriendViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        VerticalTextView nameView;
        ImageView onlineView;
        VerticalTextView timeView;
        VerticalTextView remarkView;

        public FriendViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.Rb);
            nameView = view.findViewById(R.id.Tb);
            onlineView = view.findViewById(R.id.Ub);
            timeView = view.findViewById(R.id.Sb);
            remarkView = view.findViewById(R.id.Yb);
        }

        public void bind(String avatar, String nickname, boolean online, long time, String remark) {
            ImageLoader.newBuilder().load2(avatar).enableCdn().loadIntoViewScaled(avatarView, avatarView);
            nameView.setText(nickname);
            // The flag passed in is the item's isMuted value; when it is false, resource 0 clears
            // the image.
            onlineView.setImageResource(online ? R.drawable.N2 : 0);
            timeView.setText(TimeFormatter.formatTime(time));
            remarkView.setText(remark);
        }
    }

    private void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
        if (itemClickListener != null) {
            // The second argument is always 0; the position is read when the click happens.
            itemClickListener.onItemClick(view, 0, viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        ConversationParser item = items.get(position);

        FriendViewHolder viewHolder = (FriendViewHolder)holder;
        viewHolder.bind(item.getPortrait(), item.getName(), item.isMuted(),
                item.getTimestamp(), item.getSign());

        // The listener is set again on every bind, replacing the one a reused holder had.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.E5, parent, false);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * 增加一个朋友列表项
     * @param friend 朋友列表项parser
     */
    @Override
    public void add(ConversationParser friend) {
        // There is no notify call here; the view updates when the caller refreshes it.
        items.add(friend);
    }

    /**
     * 清空所有项
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 根据指定的位置获取好朋友
     * @param position 指定位置
     * @return 返回朋友的parser
     */
    @Override
    public ConversationParser getItem(int position) {
        // An empty list returns null; on a non-empty list, an out-of-range position still throws.
        if (items.size() == 0) return null;
        return items.get(position);
    }

    /**
     * 获取指定项的ID
     * @param position 指定项
     * @return 指定项的ID
     */
    public int getIdAt(int position) {
        // Throws for a position outside the list.
        return items.get(position).getId();
    }

    /**
     * 移除含有id的列表项
     * @param id ID
     */
    /**
     * Redraws the row of the vote with that id, if it is listed.
     */
    public void refreshVote(int id) {
        // Only the first row with that id is redrawn; if nothing matches, nothing happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void removeItemById(int id) {
        ConversationParser itemDel = null;
        // Stops at the first match, so one entry is removed per call, and the whole list redraws
        // only when something was removed.
        for (ConversationParser item : items) {
            if (item.getId() == id) {
                itemDel = item;
                break;
            }
        }
        if (itemDel != null) {
            items.remove(itemDel);
            notifyDataSetChanged();
        }
    }
}
