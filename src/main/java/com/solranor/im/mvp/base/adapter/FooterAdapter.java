/*
 * Extends BaseRecyclerAdapter with an optional footer row and click wiring for data rows. The
 * footer exists only while footerText is non-empty: getItemCount adds one row, and getItemViewType
 * gives the last position type -111, which onCreateViewHolder builds as a FooterViewHolder. The
 * item mutators change items without notifying; onDataLoaded refreshes every row.
 */
package com.solranor.im.mvp.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import java.util.List;

/**
 * Adapter that appends a footer item showing either a text or a loading indicator.
 */
@Deprecated
public abstract class FooterAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Starts empty, so there is no footer row until setFooterText supplies non-empty text. Null
     * also counts as empty, through TextUtils.isEmpty.
     */
    private String footerText = "";

    /**
     * Runs the base binding first, then fills the footer or wires listeners for data rows. On a
     * recycled holder, the View click and long-click setters replace the earlier listeners instead
     * of adding more.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final int viewType = getItemViewType(position);

        if (viewType == -111 && holder instanceof FooterViewHolder) {
            FooterViewHolder myHolder = (FooterViewHolder) holder;
            if (TextUtils.isEmpty(footerText)) {
                FooterViewHolder.showLoading(myHolder);
            } else {
                FooterViewHolder.showText(myHolder, footerText);
            }
        }

        // Footer rows get no listeners. With no onItemClickListener set, none are installed, so a
        // listener set later only affects rows bound after that.
        if (viewType == -111 || onItemClickListener == null) return;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so the
                // row's current place is reported even after items shift.
                notifyItemClick(holder, holder.getAdapterPosition(), v);
            }
        });

        final View itemView = holder.itemView;
        if (itemView instanceof VerticalTextView) {
            // A VerticalTextView handles long presses itself, so it reports them through its own listener
            ((VerticalTextView) itemView).setLongPressListener(
                    (view, x, y) -> notifyItemLongClick(holder, holder.getAdapterPosition(), view, x, y));
        } else {
            // Other views report long clicks at coordinates 0, 0 and return true to consume the
            // event, so no click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    notifyItemLongClickDefault(holder, holder.getAdapterPosition(), v);
                    return true;
                }
            });
        }
    }

    /**
     * Passes the data position and the adapter position separately; they are equal here because
     * toDataPosition returns its input.
     */
    private void notifyItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder.itemView, toDataPosition(position), holder.getAdapterPosition());
        }
    }

    private void notifyItemLongClick(RecyclerView.ViewHolder holder, int position, VerticalTextView view, int x, int y) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemLongClick(holder.itemView, toDataPosition(position), holder.getAdapterPosition(), x, y);
        }
    }

    private boolean notifyItemLongClickDefault(RecyclerView.ViewHolder holder, int position, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemLongClick(holder.itemView, toDataPosition(position), holder.getAdapterPosition(), 0, 0);
        }
        return true;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Subclass item types must avoid -111, or those rows would be built as footers.
        if (viewType == -111) {
            return new FooterViewHolder(parent);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    /** Data rows come first, so a row's adapter position is its data position. */
    private int toDataPosition(int position) {
        return position;
    }

    private boolean isFooterDisabled() {
        return false;
    }

    /** A page of data has come: the rows are shown again (more: whether another page may follow). */
    public void onDataLoaded(boolean more) {
        notifyDataSetChanged();
    }

    /**
     * None of the four mutators notifies the RecyclerView, so call onDataLoaded afterwards to make
     * the rows match items.
     */
    public void addItem(T item) {
        items.add(item);
    }

    public void addAll(List<T> data) {
        items.addAll(data);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Deletes the given item.
     *
     * @param item The item to delete.
     * @return Position of the deleted item, or -1 if no item
     * has been deleted.
     */
    public int removeItem(T item) {
        // indexOf and remove(item) both match by equals, so with duplicates the first equal item
        // is the one reported and removed.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(item);
        }
        return position;
    }

    /**
     * Switching between empty and non-empty text adds or drops the footer row, but nothing is
     * notified here.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;

    }

    public int getDataSize() {
        return items.size();
    }

    /**
     * Example: if the base count is 4, non-empty footerText makes it 5, and empty text leaves it
     * at 4.
     */
    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        if (isFooterDisabled()) {
            return itemCount;
        }
        if (TextUtils.isEmpty(footerText)) {
            return itemCount;
        }
        return itemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 rows including the footer, position 4 gets -111, and every other
        // position falls through to getItemType.
        if (isFooterDisabled() || !TextUtils.isEmpty(footerText)) {
            if (position == getItemCount() - 1) {
                return -111;
            }
        }
        // Data rows take the view type the subclass declares for their data position.
        return getItemType(toDataPosition(position));
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private VerticalTextView footerTextView;
        private SpinKitView footerProgress;

        /**
         * Inflates the footer layout against the parent without attaching it, as RecyclerView
         * requires, then looks up the text and spinner views.
         */
        FooterViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.F2, parent, false));
            footerTextView = itemView.findViewById(R.id.l2);
            footerProgress = itemView.findViewById(R.id.l8);
        }

        static void showText(FooterViewHolder holder, String text) {
            holder.applyText(text);
        }

        static void showLoading(FooterViewHolder holder) {
            holder.applyLoading();
        }

        /**
         * Only one of the text and the spinner is visible at a time; null text is shown as empty.
         */
        private void applyText(String text) {
            footerTextView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerTextView.setText(text == null ? "" : text);
        }

        private void applyLoading() {
            footerTextView.setVisibility(View.GONE);
            footerProgress.setVisibility(View.VISIBLE);
        }

        private FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
