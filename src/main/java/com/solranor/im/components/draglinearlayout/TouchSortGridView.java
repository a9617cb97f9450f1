/*
 * Lays out a horizontally scrolling grid whose number of spans follows the measured height, about
 * one span per 100 dp. It attaches an ItemTouchHelper driven by a DragTouchCallback, and
 * setAdapter passes the adapter to that callback when it implements DragCallbacks. Until such an
 * adapter is set, items cannot be dragged or swiped.
 */
package com.solranor.im.components.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.DividerItemDecoration;
import com.solranor.im.utils.DensityUtils;

/**
 * 可拖动排序的列表视图，使用 {@link DragTouchCallback}
 */
public class TouchSortGridView extends RecyclerView {
    private GridLayoutManager layoutManager;
    private DragTouchCallback touchSortCallback;
    /**
     * 100 dp in pixels; used as the size of one span along the height.
     */
    private int itemWidth;


    public TouchSortGridView(Context context) {
        this(context, null);
    }


    public TouchSortGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchSortGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In horizontal orientation spans stack vertically, which is why the count is derived from
        // height; 4 holds until the first usable measure.
        layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        addItemDecoration(new DividerItemDecoration(context,
                R.drawable.dj));

        touchSortCallback = new DragTouchCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchSortCallback);
        // The callback has no listener yet; setAdapter supplies it.
        itemTouchHelper.attachToRecyclerView(this);
        itemWidth = DensityUtils.dp2px(context, 100);

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The base measure runs first; the span count change applies to the next layout.
        super.onMeasure(widthSpec, heightSpec);

        int height = MeasureSpec.getSize(heightSpec);
        if (height == 0) {
            // A zero height keeps the current span count.
            return;
        }
        // For example, with a 300 px item size, a height of 1000 gives 3 spans, while 250 gives 0
        // and the count stays unchanged.
        int columnCount = height / itemWidth;
        if (columnCount > 0) {
            layoutManager.setSpanCount(columnCount);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that is not DragCallbacks leaves any earlier listener installed.
        if (adapter instanceof DragTouchCallback.DragCallbacks) {
            touchSortCallback.H((DragTouchCallback.DragCallbacks) adapter);
        }
        super.setAdapter(adapter);
    }
}
