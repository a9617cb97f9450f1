/*
 * Adapts a list of items of type T to a RecyclerView and can append one extra footer row after the
 * last item. The row count, view type lookup, holder creation and binding all read the same
 * showFooter flag, so the footer always sits at position items.size(). Subclasses handle every
 * other position through getItemType, onCreateItemViewHolder and onBindItem. Items live in the
 * shared items list, and add does not notify the view, so callers must refresh after adding.
 */
package com.solranor.im.mvp.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;

import java.util.ArrayList;

import com.solranor.im.R;

/**
 * <br>BaseRecyclerAdapter
 * <br>RecyclerView条目adapter
 * <br>{@link #items}作为存储条目数据的数组，子类无需在另外定义
 */
@Deprecated
public abstract class BaseRecyclerAdapter<T> extends HorizontalListAdapter {

    /**
     * Reserved view type for the footer. A subclass's getItemType must not return -111, or that
     * row would get a footer holder and be skipped by binding.
     */
    protected final int FOOTER_TYPE = -111;
    private boolean showFooter = false;
    protected ArrayList<T> items = new ArrayList<>();

    @Override
    @CallSuper
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer's content comes entirely from its layout, so only real items reach
        // onBindItem.
        if (getItemViewType(position) != FOOTER_TYPE) {
            onBindItem(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            return new FooterViewHolder(parent);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}
     */
    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * {@link #onCreateViewHolder(ViewGroup, int)}
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void add(T item) {items.add(item);}

    /**
     * Returns null for any index outside the list, including the footer position: with 3 items and
     * the footer shown, index 3 gives null.
     */
    public T getItem(int index) {
        return index < items.size() && index >= 0 ? items.get(index):null;
    }

    public boolean isShowFooter() {return showFooter;}

    public void setShowFooter(boolean showFooter) {
        setFooterFlag(showFooter);
        // A full refresh is needed because the flag changes getItemCount by one.
        notifyDataSetChanged();
    }

    @Override
    @CallSuper
    public int getItemCount() {
        // With 3 items this returns 4 while the footer is shown and 3 while it is hidden.
        return showFooter ? items.size() + 1:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the slot just past the last item, so with 3 items position 3 is the
        // footer.
        if (showFooter && position == items.size()) {
            return FOOTER_TYPE;
        }
        return getItemType(position);
    }

    /**
     * {@link #getItemViewType(int)}
     */
    public abstract int getItemType(int position);

    private void setFooterFlag(boolean flag) {this.showFooter = flag;}

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false));
        }

        FooterViewHolder(@NonNull View itemView) {super(itemView);}
    }
}
