/*
 * A RecyclerView item decoration that gives every item a gap on its left and top sides and gives
 * the last item the gap on all four sides, adding a trailing margin at the end of the list.
 */
package com.solranor.im.components;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the position cannot be compared, so the default offsets are used.
        if(adapter == null){
            super.getItemOffsets(outRect, view, parent, state);
        }else {
            int lastItemIndex = adapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            // The pre-decrement turns the item count into the last index: with 5 items, position 4
            // gets spacing on all sides. An empty adapter skips the decrement, and a view with no
            // position (-1) gets only left and top spacing.
            if(lastItemIndex > 0 && --lastItemIndex == position){
                outRect.set(spacing, spacing, spacing, spacing);
            }else{
                outRect.set(spacing, spacing, 0, 0);
            }
        }
    }
}
