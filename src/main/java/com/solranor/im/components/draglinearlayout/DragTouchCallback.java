/*
 * Adapts RecyclerView's ItemTouchHelper gestures to a DragCallbacks listener that H installs. Only
 * items the listener calls draggable get drag and swipe flags. A drag onto another position
 * reorders through moveItem, while a swipe removes the item at its position. Entering the drag
 * state calls onDragStarted and returning to idle calls onDragFinished. With no listener set,
 * every gesture is refused.
 */
package com.solranor.im.components.draglinearlayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动回调
 */

public class DragTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Null until H is called. Each method that uses it directly checks for null first.
     */
    private DragCallbacks listener;
    /**
     * Set only by canDropOver, with a listener present, when the hovered target is not draggable.
     * It is cleared when a target is accepted and after each completed move.
     */
    private RecyclerView.ViewHolder selectedHolder;

    public boolean A(int direction) {
        if(selectedHolder != null && !listener.isDraggable(selectedHolder.getAdapterPosition())) {
            listener.removeItem(direction);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder triggeringItem) {
        // moveItem's return value is ignored; returning true makes the helper treat the move as
        // done and call onMoved.
        if(listener != null) {
            if (!listener.isDraggable(source.getAdapterPosition())) {
                return false;
            }
            listener.moveItem(source.getAdapterPosition(), triggeringItem.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Clears any rejected target remembered during the drag.
        selectedHolder = null;
    }

    public void E() {
        if(listener != null) {
            listener.onDragStarted();
        }
    }

    public void F() {
        if(listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if(listener != null) {
            // Removes the item at the swiped holder's adapter position.
            listener.removeItem(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(listener != null && listener.isDraggable(viewHolder.getAdapterPosition())) {
            // drag: up|down|left|right, swipe: start|end
            return ItemTouchHelper.Callback.makeMovementFlags(15, 48);
        }
        // Zero grants neither drag nor swipe, so the item cannot be picked up at all.
        return 0;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder triggeringItem) {
        // A non-draggable target can never be dropped over, so non-draggable items stay put while
        // others move around them.
        if(listener != null && !listener.isDraggable(triggeringItem.getAdapterPosition())) {
            selectedHolder = triggeringItem;
            return false;
        }
        selectedHolder = null;
        return true;
    }

    /**
     * A drag starting (E) and the dragged item being let go (F) are reported by the helper as a
     * change of the selected item.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            E();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            F();
        }
    }

    /**
     * Installs the listener; TouchSortGridView calls this when its adapter implements
     * DragCallbacks.
     */
    public void H(DragCallbacks sortCallbacks) {
        this.listener = sortCallbacks;
    }

    public interface DragCallbacks {
        /**
         * 移除元素回调
         *
         * @param index 移除的索引
         */
        void removeItem(int index);

        /**
         * 拖动元素发生移动回调
         *
         * @param currentPosition 拖动元素的原有索引
         * @param newPosition     移动后的新索引
         * @return 是否允许移动
         */
        boolean moveItem(int currentPosition, int newPosition);

        /**
         * 拖动开始
         */
        void onDragStarted();

        /**
         * 拖动停止
         */
        void onDragFinished();

        /**
         * 元素是否可拖动
         *
         * @param position 元素索引
         * @return 是否可拖动
         */
        boolean isDraggable(int position);
    }
}
