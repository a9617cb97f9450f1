/*
 * Gives drag-sortable lists a list of items to back the RecyclerView. It also supplies the remove
 * and move callbacks that a drag-touch callback invokes. Subclasses still provide the view-holder
 * methods plus isDraggable and the drag start and finish hooks.
 */
package com.solranor.im.components.draglinearlayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 实现 {@link com.solranor.im.components.draglinearlayout.DragTouchCallback.DragCallbacks} 接口的 RecyclerView.Adapter
 *
 * @param <T> 数据类型
 */
public abstract class DragListAdapter<T> extends RecyclerView.Adapter implements DragTouchCallback.DragCallbacks {

    /**
     * 数据项列表
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public void removeItem(int position) {
        // Removal is by index; an index outside the list throws IndexOutOfBoundsException.
        items.remove(position);
        // Full rebind instead of a single-item removal notice.
        notifyDataSetChanged();
    }

    @Override
    public boolean moveItem(int from, int to) {
        // Adjacent swaps carry one item while the rest shift by one: moving 1 to 3 in [a,b,c,d]
        // gives [a,c,b,d], then [a,c,d,b].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // Always reports success; when from equals to, no swap is made.
        return true;
    }

}
