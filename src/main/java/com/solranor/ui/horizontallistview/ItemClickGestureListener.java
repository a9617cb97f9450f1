/*
 * Feeds every touch event of the list's RecyclerView to a GestureDetector without taking the
 * event. Each tap or long press is mapped to the child view under the finger, that child's adapter
 * position and the adapter's item id, and these are passed to the listener.
 */
package com.solranor.ui.horizontallistview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on the items of a HorizontalListView into ItemClickListener calls
 * with the item's view, adapter position and id.
 */
public class ItemClickGestureListener extends RecyclerView.SimpleOnItemTouchListener {

    private final HorizontalListView listView;
    private final ItemClickListener listener;
    private final GestureDetector detector;

    public ItemClickGestureListener(HorizontalListView listView, Context context, ItemClickListener listener) {
        this.listView = listView;
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childUnder(e);
                if (child != null && listener != null) {
                    int position = positionOf(child);
                    listener.onItemClick(child, position, idAt(position));
                }
                // The tap is consumed only when it lands on an item; a tap between items returns
                // false.
                return child != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = childUnder(e);
                if (child != null && listener != null) {
                    int position = positionOf(child);
                    listener.onItemLongClick(child, position, idAt(position));
                }
            }
        });
    }

    private View childUnder(MotionEvent e) {
        return listView.getRecyclerView().findChildViewUnder(e.getX(), e.getY());
    }

    private int positionOf(View child) {
        return listView.getRecyclerView().getChildAdapterPosition(child);
    }

    /**
     * Gives NO_ID when there is no adapter or the child has no adapter position, for example while
     * adapter changes are pending, so getItemId is never asked for NO_POSITION.
     */
    private long idAt(int position) {
        RecyclerView.Adapter<?> adapter = listView.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION ? RecyclerView.NO_ID : adapter.getItemId(position);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Returning false leaves the event to the RecyclerView, so scrolling and flinging still
        // work while the detector only watches.
        detector.onTouchEvent(e);
        return false;
    }
}
