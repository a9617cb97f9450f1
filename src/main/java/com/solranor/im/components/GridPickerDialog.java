/*
 * Shows a dialog anchored to the bottom of the screen, filling its width over a dimmed background,
 * with a four-column vertical grid filled by a GridItemAdapter. Callers add, insert, remove or
 * clear entries through thin pass-through methods. These changes are pushed to the grid by
 * refreshLater, which posts a full rebind to the view's message queue. A tap on any cell resolves
 * the cell to a data index through the adapter. It then goes to the click listener if one is set,
 * or else to the pick listener, and the dialog is then always dismissed.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.GridItemAdapter;

/**
 * 自定义 ActionSheet
 */
public class GridPickerDialog extends Dialog implements OnItemClickListener {

    /**
     * Grid that shows the adapter's items; set once in the constructor and used later to post
     * deferred refreshes.
     */
    private final RecyclerView recyclerView;
    private GridItemAdapter adapter;

    private OnItemPickedListener pickListener;
    private OnItemClickListener clickListener;


    public GridPickerDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature requested after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.P0);
        Window window;
        // Styling is applied only when a window exists. The transparent background lets the
        // layout's own background show instead of the default dialog frame.
        if ((window = getWindow()) != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f;// 背景灰色度
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        recyclerView = findViewById(R.id.W8);
        // Four columns, scrolling vertically and not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        adapter = new GridItemAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int groupIndex, int itemIndex) {
                // Position-to-data mapping is done before dispatch; only the pick listener
                // receives this index, while the click listener receives the raw positions.
                int index = adapter.getItemIdAt(itemIndex);
                // Exactly one listener fires: a set click listener always wins over the pick
                // listener.
                if (clickListener != null) {
                    clickListener.onItemClick(view, groupIndex, itemIndex);
                } else if (pickListener != null) {
                    pickListener.onItemPicked(index);
                }
                // Dismissal happens after every tap, even when neither listener is set.
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int groupIndex, int itemIndex, int x, int y) {

            }
        });
    }

    /**
     * 设置项被点击的监听器，如果设置将不执行 {@code OnItemPickedListener.onItemPicked}
     *
     * @param clickListener 将被激活的监听器
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置 {@code OnItemPickedListener.onItemPicked} 监听器，如果设置了点击监听器，则不能执行到这里
     */
    public void setPickListener(OnItemPickedListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Rebinds every cell; reached only through refreshLater.
     */
    private void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    public void addItems(int dataStartIndex, int count, int groupIndex) {
        // Parameter order differs from the adapter call, which takes the group index first.
        adapter.addItem(groupIndex, dataStartIndex, count);
    }

    public void addItemRange(int dataStartIndex, int oldCount, int groupIndex, int newCount) {
        // Forwards to the adapter with the group index moved first and both counts passed through
        // unchanged.
        adapter.insertItemBefore(groupIndex, dataStartIndex, oldCount, newCount);
    }

    public void clearItems() {
        adapter.clearItems();
    }

    public boolean isSelectable(int itemIndex) {
        // A position counts as selectable exactly when the adapter reports an item there.
        return adapter.hasItem(itemIndex);
    }

    public int getDataIndex(int itemIndex) {
        // Same mapping the tap handler uses to produce the index passed to onItemPicked.
        return adapter.getItemIdAt(itemIndex);
    }

    public void refreshLater() {
        // The rebind runs on a later pass of the view's message queue. Several add or remove calls
        // made in a row are therefore shown by one full refresh.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshItems();
            }
        });
    }

    public void removeItemAt(int index) {
        adapter.removeItem(index);
    }

    @Override
    public void onItemClick(View view, int groupIndex, int itemIndex) {

    }

    @Override
    public void onItemLongClick(View view, int groupIndex, int itemIndex, int x, int y) {

    }

    /**
     * Receives the data index from the adapter's getItemIdAt, not the grid position.
     */
    public interface OnItemPickedListener {
        void onItemPicked(int index);
    }


}
