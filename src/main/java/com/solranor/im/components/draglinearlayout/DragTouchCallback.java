package com.solranor.im.components.draglinearlayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动回调
 */

public class DragTouchCallback extends ItemTouchHelper.g_2 {
    private DragCallbacks listener;
    private RecyclerView.ViewHolder selectedHolder;

    @Override
    public boolean A(int direction) {
        // Only acts when the last selected target was not draggable, and then passes the direction
        // as the index to remove.
        if(selectedHolder != null && !listener.isDraggable(selectedHolder.q())) {
            listener.removeItem(direction);
            return true;
        }
        return false;
    }

    @Override
    public boolean B(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder triggeringItem) {
        if(listener != null) {
            // Non-draggable items never move; returning false leaves the list unchanged.
            if (!listener.isDraggable(source.q())) {
                return false;
            }
            listener.moveItem(source.q(), triggeringItem.q());
            return true;
        }
        return false;
    }

    @Override
    public void C(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.C(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Clears the target recorded during the move check once the move is done.
        selectedHolder = null;
    }

    @Override
    public void E() {
        if(listener != null) {
            listener.onDragStarted();
        }
    }

    @Override
    public void F() {
        if(listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    public void G(RecyclerView.ViewHolder viewHolder, int direction) {
        if(listener != null) {
            listener.removeItem(viewHolder.q());
        }
    }

    @Override
    public int l(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if(listener != null && listener.isDraggable(viewHolder.q())) {
            // drag: up|down|left|right, swipe: start|end
            return ItemTouchHelper.g_2.v(15, 48);
        }
        // Zero disables both dragging and swiping for this item.
        return 0;
    }

    @Override
    boolean a(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder triggeringItem) {
        // Drops onto a non-draggable item are refused, and that item is remembered as the selected
        // holder.
        if(listener != null && !listener.isDraggable(triggeringItem.q())) {
            selectedHolder = triggeringItem;
            return false;
        }
        selectedHolder = null;
        return true;
    }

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
