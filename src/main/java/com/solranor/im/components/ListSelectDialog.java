/*
 * Shows a dialog with an optional title and subtitle above a horizontal RecyclerView of text
 * items, each tagged with a caller-chosen int itemId. Items are added one at a time through
 * insertItem, which skips duplicate ids and refreshes the inner ItemAdapter. A tap travels from
 * the row's click handler through the adapter's onItemClickListener to onItemClick. That method
 * maps the adapter position back to the itemId, reports it to the SelectListener and dismisses the
 * dialog.
 */
package com.solranor.im.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class ListSelectDialog extends ForegroundDialog
        implements OnItemClickListener {

    public interface SelectListener {
        void onSelected(int itemId);
    }

    private ItemAdapter adapter;
    private VerticalTextView titleView;
    private VerticalTextView subtitleView;
    private SelectListener listener;

    public ListSelectDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes before initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.m1);
        titleView = findViewById(R.id.Tc);
        subtitleView = findViewById(R.id.hd);
        RecyclerView recyclerView = findViewById(R.id.K5);

        // Tapping outside closes the dialog without calling the SelectListener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f; // 背景灰度
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        // A horizontal, non-reversed layout shows the items side by side in insertion order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new ItemAdapter());
        adapter.setOnItemClickListener(this);
    }

    public void addItemFromResource(int itemId, int textResId) {
        addItem(itemId, getContext().getString(textResId));
    }

    public void addItemWithColor(int itemId, int textId, int colorId) {
        // The color resource is resolved here, so the item stores a final color int.
        insertItem(itemId, getContext().getString(textId), ResourceUtils.getColor(getContext(), colorId));
    }

    public void addItem(int itemId, String text) {
        // Color 0 means no custom color; onBindViewHolder then falls back to color a0.
        insertItem(itemId, text, 0);
    }

    public void insertItem(int itemId, String text, int color) {
        // Returns silently, so the first text and color added for that id are kept.
        if (adapter.hasItemId(itemId)) return; // 不允许添加两个 itemId 一样的 item
        Item item = new Item();
        item.itemId = itemId;
        item.text = text;
        item.textColor = color;
        adapter.items.add(item);
        // Rebinds all rows after each insert.
        adapter.notifyDataSetChanged();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void setSubtitleResource(int resId) {
        setSubtitle(getContext().getString(resId));
    }

    public void setSubtitle(String subtitle) {
        // Empty or null hides the subtitle view so it takes no space; the text is assigned either
        // way.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        }
        else {
            subtitleView.setVisibility(View.VISIBLE);
        }
        subtitleView.setText(subtitle);
    }

    public void clearItems() {
        adapter.items.clear();
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
    }

    @Override
    public void onItemClick(View view, int pickerId, int position) {
        if (listener != null) {
            listener.onSelected(adapter.getItemIdAt(position));
        }
        dismiss();
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int x, int y) {

    }


    private class ItemAdapter extends HorizontalListAdapter {
        private List<Item> items = new ArrayList<>();

        /**
         * Reads the holder's position when the tap happens rather than the position at bind time,
         * so the reported row matches the current list. The section is always 0.
         */
        private void dispatchItemClick(RecyclerView.ViewHolder holder, View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, 0, holder.getAdapterPosition());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Item item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.textView.setText(item.text);

            // Rows are recycled, so the else branch must set the default color explicitly;
            // otherwise a reused row would keep the previous item's custom color.
            if (item.textColor != 0) {
                itemViewHolder.textView.setTextColor(item.textColor);
            }
            else {
                itemViewHolder.textView.setTextColor(ResourceUtils.getColor(holder.itemView.getContext(), R.color.a0));
            }
            // Each bind installs a new listener, replacing the one left from the holder's previous
            // item.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(holder, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, RecyclerView adds the view itself while the row still gets
            // the parent's layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.l1, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        int getItemIdAt(int position) {
            return items.get(position).itemId;
        }

        /**
         * Scans every item on each call, and insertItem calls it for every insert.
         */
        public boolean hasItemId(int itemId) {
            for (Item item : items) {
                if (item.itemId == itemId)
                    return true;
            }
            return false;
        }
    }

    /**
     * Holds one entry; a textColor of 0 means the default color is used.
     */
    private class Item {
        int itemId;
        String text;
        int textColor;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        VerticalTextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.t1);
        }
    }
}
