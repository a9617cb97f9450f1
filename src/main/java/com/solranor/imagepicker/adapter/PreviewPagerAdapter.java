/*
 * An ItemTouchHelper callback that allows horizontal drags and no swipes. Each onMove step swaps
 * the dragged item with its neighbour in the shown list. It mirrors the swap in the selection when
 * that is a separate list holding both items. It then tells the strip's adapter of the move and,
 * after that, the listener.
 */
package com.solranor.imagepicker.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.imagepicker.model.Content;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the preview's strip: the dragged item moves in the shown list (and in the
 * selection, when that is another list holding both), and the listener hears of it to refresh the
 * pages.
 */
public class PreviewPagerAdapter extends ItemTouchHelper.Callback {

    /** actionFlag of a move. */
    public static final int ACTION_MOVE = 1;

    public interface OnPageSelectedListener {
        void onItemChanged(int position, int actionFlag);
    }

    private final List<Content> current;
    private final List<Content> selected;
    private final SelectedPreviewAdapter adapter;
    private OnPageSelectedListener listener;

    public PreviewPagerAdapter(List<Content> current, List<Content> selected, SelectedPreviewAdapter adapter) {
        this.current = current;
        this.selected = selected;
        this.adapter = adapter;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe starts and onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // Both items are read before the swap, so the selection can be searched for them
        // afterwards.
        Content moved = current.get(fromPosition);
        Content target = current.get(toPosition);
        Collections.swap(current, fromPosition, toPosition);
        // When both names refer to one list, the first swap already did the work, and a second
        // would undo it. When either item is outside the selection, the selection's order is left
        // alone.
        if (selected != current && selected.contains(moved) && selected.contains(target)) {
            Collections.swap(selected, selected.indexOf(moved), selected.indexOf(target));
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            // The listener gets the new position of the dragged item.
            listener.onItemChanged(toPosition, ACTION_MOVE);
        }
        // true tells ItemTouchHelper that the move was carried out.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
