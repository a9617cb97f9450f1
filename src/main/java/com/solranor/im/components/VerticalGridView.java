/*
 * Hosts a RecyclerView laid out by a Flexbox manager in columns. Items stack top to bottom, wrap
 * into a new column when one is full, start at the top and are centered across each column. The
 * adapter and the item click listener may be set in either order, because whichever arrives second
 * attaches the stored listener to the adapter.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;

public class VerticalGridView extends FrameLayout {
    private RecyclerView gridView;
    private HorizontalListAdapter adapter;
    private OnItemClickListener itemClickListener;

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalGridView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        LayoutInflater.from(context).inflate(R.layout.r5, this, true);
        gridView = findViewById(R.id.A2);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.COLUMN);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.CENTER);
        gridView.setLayoutManager(layoutManager);
    }

    public void setAdapter(HorizontalListAdapter adapter) {
        this.adapter = adapter;
        gridView.setAdapter(adapter);
        if (itemClickListener != null) {
            // A listener that was set before the adapter is applied here.
            this.adapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null) {
            // Replaces the listener on an adapter that is already in place.
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Returns the same object as the stored adapter, typed as the base RecyclerView.Adapter.
     */
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * Exposes the inner RecyclerView for direct access, such as scrolling or adding decorations.
     */
    public RecyclerView getGridView() {
        return gridView;
    }
}
