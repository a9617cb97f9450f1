/*
 * Binds a list of CollectItem objects to CoinViewHolder cards with a single view type and the
 * load-more footer turned off. Each card shows an icon chosen by the item's type, plus its title,
 * description and count, and its action button is enabled only while the item is enabled. Button
 * clicks go to the adapter's item click listener with ITEM_CLICK_TYPE and the adapter position.
 * getItems returns the stored list itself, so the fragment can edit it and then notify the
 * adapter.
 */
package com.solranor.im.mvp.coin;

import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.CollectItem;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class CoinAdapter extends LoadMoreAdapter<CoinViewHolder> {

    /**
     * Sent as the click type for every action-button click; the fragment's handler does not branch
     * on it.
     */
    public final static int ITEM_CLICK_TYPE = 0x17;

    private List<CollectItem> items;

    private final int itemSpacing;

    CoinAdapter(List<CollectItem> items) {
        this.itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.F);
        this.setFooterEnabled(false);
        this.items = items;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public CoinViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        CoinViewHolder holder = new CoinViewHolder(parent);
        holder.actionButton.setOnClickListener((v) -> {
            onRowClicked(holder, v);
        });
        return holder;
    }

    private void onRowClicked(CoinViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        // getAdapterPosition is negative while the holder has no position, for example during a
        // removal animation, so such clicks are dropped.
        if (pos >= 0) {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(holder.actionButton, CoinAdapter.ITEM_CLICK_TYPE, pos);
            }
        }
    }

    @Override
    public void onBindDataItem(CoinViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Margins are reset on every bind because holders are recycled. Only the first card
            // gets the left spacing and only the last gets the right spacing. With a single item
            // the first branch wins, so that item gets only the left margin.
            if (position == 0) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = itemSpacing;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            } else if (position == items.size() - 1) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = itemSpacing;
            } else {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
            }
        }
        CollectItem item = this.items.get(position);
        setIconForIndex(holder, item.getType());
        holder.nameView.setText(item.getTitle());
        holder.actionButton.setText(String.valueOf(item.getCount()));
        holder.descView.setText(item.getDescription());
        holder.actionButton.setEnabled(item.isEnabled());
        holder.actionButton.setClickable(item.isEnabled());
    }

    private void setIconForIndex(CoinViewHolder holder, int index) {
        // Any type outside 0 to 5 falls back to g1, and types 0 and 1 share the same icon.
        int iconId = R.drawable.g1;
        switch (index) {
            case 0:
            case 1:
                iconId = R.drawable.h1;
                break;
            case 2:
                iconId = R.drawable.f1;
                break;
            case 3:
                iconId = R.drawable.a1;
                break;
            case 4:
                iconId = R.drawable.d1;
                break;
            case 5:
                iconId = R.drawable.i1;
                break;
        }
        holder.iconView.setImageResource(iconId);
    }

    List<CollectItem> getItems() {
        return items;
    }

}
