/*
 * Provides three ways to draw an item while ItemTouchHelper drags or swipes it. DefaultDragUi
 * moves the real view by translation. ElevationDragUi does the same and also lifts the view above
 * its siblings, keeping its old elevation in a view tag to restore later. ChildDrawingUi hides the
 * real view and paints it by hand onto the RecyclerView canvas at the offset. It paints during
 * drag in onDrawOver, above the other items, and in any other state in onDraw, beneath them.
 */
package com.solranor.im.components.draglinearlayout;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

/**
 * Some implementations of {@link ItemTouchUIUtil} for drawing dragged items.
 */
class DragUiHelpers {

    /**
     * Moves only by translation; selection and the over-draw pass do nothing.
     */
    static class DefaultDragUi implements ItemTouchUIUtil {
        @Override
        public void clearView(View child) {
            // Reset any transformation
            child.setTranslationX(0f);
            // Without this reset a recycled view would keep its last drag offset.
            child.setTranslationY(0f);
        }

        @Override
        public void onSelected(View child) {
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View child,
                                   float dX, float dY, int actionState, boolean isCurrentlyActive) {

        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View child, float dX,
                                       float dY, int actionState, boolean isCurrentlyActive) {
            // dX and dY are offsets from the resting position, so dX 30 moves the view 30 px
            // right.
            child.setTranslationX(dX);
            child.setTranslationY(dY);
        }
    }

    static class ElevationDragUi extends DefaultDragUi {
        /**
         * Scans only attached children; returns 0 when no other child has a positive elevation.
         */
        private float findMaxElevation(RecyclerView recyclerView, View itemToExclude) {
            // Highest elevation among the other children
            float maxElevation = 0;
            int children = recyclerView.getChildCount();
            for (int i = 0; i < children; i++) {
                View child = recyclerView.getChildAt(i);
                if (child == itemToExclude) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > maxElevation) {
                    maxElevation = elevation;
                }
            }
            return maxElevation;
        }

        @Override
        public void clearView(View child) {
            // Restore the original elevation stored in the tag
            Object originalElevation = child.getTag(R.id.c4);
            // Only a Float stored by onDraw is restored; anything else leaves the elevation as it
            // is.
            if (originalElevation != null && originalElevation instanceof Float) {
                ViewCompat.setElevation(child, (float) originalElevation);
            }
            // Clearing the tag lets the next drag capture the elevation afresh.
            child.setTag(R.id.c4, null);
            super.clearView(child);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, View child,
                                              float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Raise the dragged child above its siblings, remembering its original elevation
            if (isCurrentlyActive && child.getTag(R.id.c4) == null) {
                // The null tag check means the original is captured once per drag. For example,
                // with siblings at 2 and 4, a child at 2 is raised to 5, keeps 2 in the tag, and
                // gets 2 back in clearView.
                Float originalElevation = ViewCompat.getElevation(child);
                float maxElevation = findMaxElevation(recyclerView, child);
                float newElevation = maxElevation + 1f;
                ViewCompat.setElevation(child, newElevation);
                child.setTag(R.id.c4, originalElevation);
            }

            super.onDraw(canvas, recyclerView, child, dX, dY, actionState, isCurrentlyActive);
        }
    }

    static class ChildDrawingUi implements ItemTouchUIUtil {

        private void drawTranslated(Canvas canvas, RecyclerView recyclerView, View child, float dX,
                                    float dY) {
            // Save and restore keep the translation from affecting anything drawn afterwards.
            canvas.save();
            canvas.translate(dX, dY);
            recyclerView.drawChild(canvas, child, 0);
            canvas.restore();
        }

        @Override
        public void clearView(View child) {
            // Show the child again
            child.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View child) {
            // Hide the child; it is drawn translated instead
            child.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView rv, View child, float dX, float dY,
                                   int actionState, boolean isCurrentlyActive) {

            // Action state 2: dragging
            if (actionState == 2) {
                // Drawing in the over pass puts the dragged item on top of every other child.
                drawTranslated(canvas, rv, child, dX, dY);
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView rv, View child, float dX, float dY,
                                              int actionState, boolean isCurrentlyActive) {

            // Any state other than dragging
            if (actionState != 2) {
                // Drawing here happens before the children, so swiped or settling items appear
                // beneath their neighbours.
                drawTranslated(canvas, rv, child, dX, dY);
            }
        }
    }
}
