/*
 * Wraps a RecyclerView inflated from a layout in a flexbox column grid and keeps an item click
 * listener paired with its adapter. setAdapter and setOnItemClickListener may be called in either
 * order: each stores its value and hands the listener to the adapter once both exist.
 */
package com.solranor.widgets;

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
import com.solranor.R;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;

public class VerticalGridView extends FrameLayout {
  private RecyclerView gridView;
  private HorizontalListAdapter adapter;
  
  private OnItemClickListener itemClickListener;

  public VerticalGridView(Context c) {
    this(c, null);
  }

  public VerticalGridView(Context c, AttributeSet attrs) {
    this(c, attrs, 0);
  }
  
  public VerticalGridView(Context c, AttributeSet attrs, int defStyle) {
      super(c, attrs, defStyle);
      LayoutInflater inflater = LayoutInflater.from(c);
      inflater.inflate(R.layout.vertical_grid_layout, this, true);
      gridView = findViewById(R.id.grid_view);
      FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(c);
      // Items stack top to bottom, wrap into a new column when the height is filled, pack from the
      // start and sit centered across each column's width.
      layoutManager.setFlexDirection(FlexDirection.COLUMN);
      layoutManager.setFlexWrap(FlexWrap.WRAP);
      layoutManager.setJustifyContent(JustifyContent.FLEX_START);
      layoutManager.setAlignItems(AlignItems.CENTER);
      gridView.setLayoutManager(layoutManager);
  }
  
  /**
   * Setting an adapter directly on this view skips the stored adapter and the listener handoff.
   */
  public RecyclerView getGridView() {
    return gridView;
  }
  
  public void setOnItemClickListener(OnItemClickListener listener) {
    itemClickListener = listener;
    if (adapter != null) {
      adapter.setOnItemClickListener(listener);
    }
  }

  public void setAdapter(HorizontalListAdapter adapter) {
    this.adapter = adapter;
    gridView.setAdapter(this.adapter);
    if (itemClickListener != null) {
      this.adapter.setOnItemClickListener(itemClickListener);
    }
  }

  /**
   * Returns the stored adapter, null until setAdapter is called.
   */
  public RecyclerView.Adapter getAdapter() {
    return adapter;
  }
}
