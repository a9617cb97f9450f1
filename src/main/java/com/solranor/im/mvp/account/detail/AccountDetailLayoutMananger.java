/*
 * A custom RecyclerView LayoutManager with a horizontal OrientationHelper and a LayoutState that
 * records where the next child starts, how much space remains, which adapter position comes next
 * and in which direction. updateLayoutState derives those values from the last attached child, or
 * from the full width when there is none. LayoutState.nextView takes views either from the
 * recycler or, when a scrap list is set, from that list. onLayoutChildren has an empty body, and
 * predictive item animations are turned off.
 */
package com.solranor.im.mvp.account.detail;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

public class AccountDetailLayoutMananger extends RecyclerView.LayoutManager {

    /**
     * A horizontal helper, so offsets, ends and total space are measured along the x axis.
     */
    private final OrientationHelper orientationHelper;
    private final LayoutState layoutState;

    public AccountDetailLayoutMananger() {
        this.orientationHelper = OrientationHelper.createHorizontalHelper(this);
        this.layoutState = new LayoutState();
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    }

    /**
     * With no children, filling starts at offset 0 with the whole width at position 0. Otherwise
     * it continues after the last child. Example: a last child ending at 600 with the padded end
     * at 1080 leaves 480 available; an end at 1200 leaves 0.
     */
    private void updateLayoutState(RecyclerView.Recycler recycler, RecyclerView.State state){
        if (getChildCount() <= 0) { // 还没有子控件
            layoutState.offset = 0;
            layoutState.available = orientationHelper.getTotalSpace();
            layoutState.position = 0;
            layoutState.itemDirection = 1;
            return;
        }
        // 从最后一个子控件之后继续填充
        View view = getChildAt(getChildCount() - 1);
        Objects.requireNonNull(view);
        layoutState.offset = orientationHelper.getDecoratedEnd(view);
        int scrollingOffset = orientationHelper.getEndAfterPadding() - layoutState.offset;
        if (scrollingOffset <= 0) {
            layoutState.available = 0;// 填满屏幕
        } else {
            // 此时，屏幕上可用高度要减一下。
            layoutState.available = scrollingOffset;
        }
        layoutState.position = getPosition(view);// 获取显示的最后一个position
        layoutState.itemDirection = 1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // New children default to wrap_content in both dimensions.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    static class LayoutState {

        static final String TAG = "ADLM#LayoutState";

        /**
         * Direction values: -1 fills toward the start, 1 toward the end.
         */
        static final int LAYOUT_START = -1;

        static final int LAYOUT_END = 1;

        static final int INVALID_LAYOUT = Integer.MIN_VALUE;

        static final int INVALID_OFFSET = Integer.MIN_VALUE;

        /**
         * Pixel coordinate where the next child begins.
         */
        int offset;

        /**
         * Pixels that are still free to fill in the layout direction.
         */
        int available;

        /**
         * Adapter position of the next view to fetch, or -1 when no scrap view is left.
         */
        int position;

        /**
         * Added to position after each recycler fetch; 1 moves forward.
         */
        int itemDirection;

        boolean recycle = true;

        /**
         * While this is non-null, nextView reads only from it and never from the recycler.
         */
        List<RecyclerView.ViewHolder> scrapList = null;

        /**
         * Skips removed items. On a match, position moves to the nearest other scrap view at or
         * after it. Example: position 3 with scrap at 3, 5 and 7 returns the view at 3 and sets
         * position to 5.
         */
        private View findScrapViewAtPosition() {
            final int size = scrapList.size();
            for (int i = 0; i < size; i++) {
                final View view = scrapList.get(i).itemView;
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (lp.isItemRemoved()) {
                    continue;
                }
                if (position == lp.getViewLayoutPosition()) {
                    assignPositionFromView(view);
                    return view;
                }
            }
            return null;
        }

        public void resetPosition() {
            assignPositionFromView(null);
        }

        public void assignPositionFromView(View view) {
            final View closest = findClosestScrapView(view);
            if (closest == null) {
                position= -1;
            } else {
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) closest.getLayoutParams();
                position = lp.getViewLayoutPosition();
            }
        }

        /**
         * True for 0 through getItemCount() - 1.
         */
        boolean isValidPosition(RecyclerView.State state) {
            return position >= 0 && position < state.getItemCount();
        }

        /**
         * The scrap path moves position through assignPositionFromView instead of adding
         * itemDirection; the recycler path adds itemDirection after each fetch.
         */
        View nextView(RecyclerView.Recycler recycler) {
            if (scrapList != null) {
                return findScrapViewAtPosition();
            }
            final View view = recycler.getViewForPosition(position);
            position += itemDirection;
            return view;
        }

        /**
         * Needs a non-null scrapList. Only views at or after position count, since a negative
         * distance is skipped, and the search stops at an exact match. The view passed in is
         * ignored, so a just-returned view is not picked again.
         */
        public View findClosestScrapView(View ignore) {
            final int size = scrapList.size();
            View closest = null;
            int closestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                final View view = scrapList.get(i).itemView;
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (view == ignore || lp.isItemRemoved()) {
                    continue;
                }
                final int distance = (lp.getViewLayoutPosition() - position);
                if (distance >= 0 && distance < closestDistance) {
                    closest = view;
                    closestDistance = distance;
                    if (distance == 0) {
                        break;
                    }
                }
            }
            return closest;
        }
    }
}
