/*
 * Shows items in a horizontally scrolling grid that can be reordered by dragging. The constructor
 * installs a four-span horizontal GridLayoutManager, a transparent divider decoration and an
 * ItemTouchHelper driven by one DragTouchCallback. setAdapter passes the adapter to that callback
 * when it implements DragCallbacks. onMeasure then sets the span count, which is the number of
 * rows in a horizontal grid, to however many 100dp cells fit in the measured height.
 */
package com.solranor.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.components.DividerItemDecoration;
import com.solranor.im.components.draglinearlayout.DragTouchCallback;
import com.solranor.im.utils.DensityUtils;
import com.solranor.R;

public class TouchSortGridView extends RecyclerView {

  private DragTouchCallback dragCallback;
  private GridLayoutManager layoutManager;
  private int itemSizePx;

  public TouchSortGridView(Context context) {
    this(context, null);
  }

  public TouchSortGridView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TouchSortGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false);
    setLayoutManager(layoutManager);
    addItemDecoration(new DividerItemDecoration(context, R.drawable.transparent));

    dragCallback = new DragTouchCallback();
    ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
    touchHelper.attachToRecyclerView(this);

    // Converted once here so that onMeasure can divide the measured height by it on every pass.
    itemSizePx = DensityUtils.dpToPx(context, 100);
  }

  @Override public void setAdapter(Adapter adapter) {
    // Only adapters implementing DragCallbacks reach the drag callback; any other adapter is still
    // set, but only a debug line is logged.
    if (adapter instanceof DragTouchCallback.DragCallbacks) {
      dragCallback.H((DragTouchCallback.DragCallbacks) adapter);
    } else {
      Log.d("TouchSortGridView",
          "Adapters that didn't implement ItemTouchHelperAdapter will not make this view touch sortable.");
    }
    super.setAdapter(adapter);
  }

  @Override protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    int viewHeight = MeasureSpec.getSize(heightSpec);
    // A zero height, as an unspecified spec can give, would produce zero rows, and
    // GridLayoutManager rejects a span count below 1.
    if (viewHeight == 0) return;

    // Integer division: if 100dp is 150px, a 450px height gives 3 rows, while a 140px height gives
    // 0, so the current span count (initially 4) stays.
    int rows = viewHeight / itemSizePx;
    if (rows <= 0) return;

    layoutManager.setSpanCount(rows);
  }
}
