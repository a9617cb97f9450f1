/*
 * Holds favourite entries in a public list and binds each one into a MessageViewHolder inside a
 * LoadMoreAdapter, reporting the list size as the data count and a single view type 0. Taps and
 * long presses on a row go to the inherited listener with the holder's adapter position at the
 * moment of the event.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.MessageViewHolder;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.parser.FavouriteParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouriteAdapter extends LoadMoreAdapter<MessageViewHolder> {


    public List<FavouriteParser> items = new ArrayList<>();

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    /**
     * Appends without notifying the view, so the caller must trigger a refresh itself.
     */
    public void addItems(FavouriteParser... items) {
        this.items.addAll(Arrays.asList(items));
    }

    @Override
    public void onBindDataItem(final MessageViewHolder holder, int position) {
        holder.bind(items.get(position));
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> handleClick(holder, v));
        // 设置长按事件
        holder.itemView.setOnLongClickListener(v -> handleLongClick(holder, v));
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose favourite id matches, then refreshes the whole list; an
     * unknown id changes nothing and sends no notification.
     */
    public void removeItemById(int id) {
        FavouriteParser favouriteItem = null;
        for (FavouriteParser item : items) {
            if (item.getFavouriteId() == id) {
                favouriteItem = item;
                break;
            }
        }

        if (favouriteItem != null){
            items.remove(favouriteItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public FavouriteParser getItem(int position) {
        if(position >= 0 && position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public MessageViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.t1, parent, false);
        return new MessageViewHolder(itemView);
    }

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION if the holder is no longer bound when the
     * click arrives.
     */
    private void handleClick(MessageViewHolder holder, View itemView) {
        if(onItemClickListener != null) {
            // The position comes from holder.getAdapterPosition() when the click fires, not from the captured
            // bind-time position, so it follows later moves.
            onItemClickListener.onItemClick(itemView, 0, holder.getAdapterPosition());
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no listener is set.
     */
    private boolean handleLongClick(MessageViewHolder holder, View itemView) {
        if(onItemClickListener != null) {
            onItemClickListener.onItemLongClick(itemView, 0, holder.getAdapterPosition(), 0, 0);
        }
        return true;
    }

}
