/*
 * Lays out RecyclerView items as horizontally paged grids, each page one RecyclerView width wide.
 * buildPages splits adapter positions into pages, using group sizes and a column/row shape per
 * group from the PageLayoutDelegate; each group starts on a new page. Scrolling moves scrollOffset
 * within the page range. updatePages keeps views only for the current page and its two neighbours
 * and recycles the rest. onLayoutChildren rebuilds the pages and resets lastPage and loadedPages
 * before calling updatePages, because updatePages acts only when the current page differs from
 * lastPage.
 */
package com.solranor.im.components;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HorizontalGridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Horizontal scroll distance in pixels from the start of page 0; scrollHorizontallyBy and
     * onLayoutChildren keep it within 0..(pages-1)*getWidth().
     */
    private int scrollOffset = 0;
    private PageLayoutDelegate delegate;

    /**
     * Sentinel far below 0: its window -101..-99 matches no page, so the first updatePages
     * recycles nothing and lays out every neighbour of the current page.
     */
    private int lastPage = -100;

    // record loaded pages to avoid refresh off-screen views
    private Set<Integer> loadedPages = new HashSet<>();

    private List<GridPage> pages = new ArrayList<>();

    /**
     * Inclusive range of adapter positions on one page, plus its grid shape; an empty group yields
     * a startIndex greater than its endIndex.
     */
    private static class GridPage {
        private int startIndex;
        private int endIndex;
        private int columns;
        private int rows;

        private static int getColumns(GridPage gridPage) {
            return gridPage.columns;
        }

        private static int getEndIndex(GridPage gridPage) {
            return gridPage.endIndex;
        }

        private static int getRows(GridPage gridPage) {
            return gridPage.rows;
        }

        private static int getStartIndex(GridPage gridPage) {
            return gridPage.startIndex;
        }

        private static void setColumns(GridPage gridPage, int columns) {
            gridPage.columns = columns;
        }

        private static void setEndIndex(GridPage gridPage, int endIndex) {
            gridPage.endIndex = endIndex;
        }

        private static void setRows(GridPage gridPage, int rows) {
            gridPage.rows = rows;
        }

        private static void setStartIndex(GridPage gridPage, int startIndex) {
            gridPage.startIndex = startIndex;
        }
    }

    public HorizontalGridLayoutManager(PageLayoutDelegate p) {
        delegate = p;
    }

    /**
     * whether the child view lies completely inside the given page
     *
     * @param child    child view
     * @param pageNum  page index
     */
    private boolean isViewInPage(View child, int pageNum) {
        // Page band in current screen coordinates: with width 1000 and scrollOffset 1500, page 2
        // spans 500..1500.
        int left = pageNum * getWidth() - scrollOffset;
        int right = left + getWidth();
        return child.getLeft() >= left && child.getRight() <= right;
    }

    private int[] resolveSpanSizes() {
        // Each entry is the item count of one group; buildPages assigns consecutive adapter
        // positions from them, so the entries are expected to add up to getItemCount().
        if (delegate != null) {
            int[] spanSizeArray = delegate.getSpanSizes();
            if (null != spanSizeArray && spanSizeArray.length > 0) {
                return spanSizeArray;
            }
        }

        // Fallback is a single group whose size is getItemCount().
        return new int[] { getItemCount() };
    }

    /**
     * Returns {columns, rows}. buildPages passes the group index here, so all pages of one group
     * share a shape.
     */
    private int[] resolvePageGridShape(int pageIndex) {
        if (delegate != null) {
            int[] shape = delegate.getPageGridShape(pageIndex);
            if (null != shape) {
                return shape;
            }
        }

        // 默认 3x2
        return new int[] { 3, 2 };
    }

    private int[] resolveComparePageGridRange(int pageIndex) {
        int[] range = new int[2];

        GridPage gridPage = pages.get(pageIndex);
        range[0] = GridPage.getStartIndex(gridPage);
        range[1] = GridPage.getEndIndex(gridPage);

        return range;
    }

    private void updatePages(RecyclerView.Recycler recycler,
                             RecyclerView.State state) {
        int currentPage = getCurrentPage();

        // do nothing if page not changed
        if (lastPage == currentPage) {
            return;
        }

        // recycle off-screen pages
        for (int index = lastPage - 1; index <= lastPage + 1; index++) {
            if (index < 0 || index >= getPageCount())
                continue;

            // Only the old window lastPage-1..lastPage+1 is checked, since only those pages can
            // hold views; e.g. moving from page 2 to page 3 recycles page 1, and the load loop
            // then adds page 4.
            if (index != currentPage - 1 && index != currentPage && index != currentPage + 1) {

                if (loadedPages.contains(index)) {
                    loadedPages.remove(index);
                    recyclePage(recycler, index);
                }
            }
        }

        // load new pages if need
        for (int index = currentPage - 1; index <= currentPage + 1; index++) {
            if (index < 0 || index >= getPageCount())
                continue;

            // loadedPages keeps a page from being laid out again while its views are still
            // attached, which would add duplicate views.
            if (!loadedPages.contains(index)) {
                loadedPages.add(index);
                layoutPage(recycler, state, index);
            }
        }

        lastPage = currentPage;
    }

    private void buildPages() {
        pages.clear();

        int[] spanSizeArray = resolveSpanSizes();
        // Groups are processed in order: itemCount is what remains of the current group, and
        // pageIndex counts groups, not pages.
        int itemCount = spanSizeArray[0];
        boolean isNewPageVerifyPass = true;
        int pageIndex = 0;

        int[] currentPageGridShape = resolvePageGridShape(pageIndex);
        int currentGridStartIndex = 0;

        // just for avoid while true
        for (int i = 0; i < 0x7FFFFFFF; i++) {
            GridPage page = new GridPage();
            int currentPageCacheCount = currentPageGridShape[0]
                    * currentPageGridShape[1];

            GridPage.setStartIndex(page, currentGridStartIndex);
            // A page is full while the group still has at least one page's worth of items;
            // otherwise it takes the remainder.
            if (itemCount >= currentPageCacheCount) {
                GridPage.setEndIndex(page, currentGridStartIndex
                        + currentPageCacheCount - 1);
            } else {
                GridPage.setEndIndex(page, currentGridStartIndex + itemCount
                        - 1);
            }
            GridPage.setColumns(page, currentPageGridShape[0]);
            GridPage.setRows(page, currentPageGridShape[1]);
            pages.add(page);

            // Trace with groups {8, 3} and a 3x2 shape: the first group gives pages [0..5] and
            // [6..7] (itemCount goes 8, 2, -4, so the start advances 6 + (-4) = 2, to 8). The
            // second group gives [8..10], and then no group is left.
            itemCount -= currentPageCacheCount;
            if (itemCount <= 0) {
                // 一个item减成负数的时候，说明当前虚拟分组的页数正好占满，
                currentGridStartIndex += (currentPageCacheCount + itemCount);

                pageIndex++;
                // The loop ends after the last group is paged; a group of size 0 still produces
                // one empty page.
                if (spanSizeArray.length > pageIndex) {
                    itemCount = spanSizeArray[pageIndex];
                    currentPageGridShape = resolvePageGridShape(pageIndex);
                } else {
                    isNewPageVerifyPass = false;
                }
            } else {
                currentGridStartIndex += currentPageCacheCount;
            }

            if (!isNewPageVerifyPass)
                break;
        }
    }

    /**
     * layout pages
     *
     * @param recycler
     *            ViewHolder recycler
     * @param page
     *            index of page to be layout
     */
    private void layoutPage(RecyclerView.Recycler recycler,
                            RecyclerView.State state, int page) {
        // Page origin = page index * getWidth() plus left padding, minus the scroll offset.
        int left = getWidth() * page + getPaddingLeft() - scrollOffset;
        int top = getPaddingTop();
        int colNum = 0;
        int[] comparePageRange = resolveComparePageGridRange(page);
        int gridStartIndex = comparePageRange[0];
        int gridEndIndex = comparePageRange[1];
        GridPage gridPage = pages.get(page);

        for (int i = gridStartIndex; i <= gridEndIndex; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedWidthWithMargins(view);
            int height = getDecoratedHeightWithMargins(view);

            // Each cell is the padded page width or height divided evenly by columns or rows, and
            // the child is centred in its cell; e.g. a 1080px page with 3 columns gives 360px
            // cells, so a 300px child is offset by 30px.
            int cellWidth = getPageWidth()
                    / GridPage.getColumns(gridPage);
            int cellHeight = getPageHeight() / GridPage.getRows(gridPage);
            int offsetH = (cellWidth - width) / 2;
            int offsetV = (cellHeight - height) / 2;

            layoutDecoratedWithMargins(view, left + offsetH, top + offsetV,
                    left + offsetH + width,
                    top + offsetV + height);

            // Items fill a row from left to right; after the last column, the next row starts
            // again at the page's left edge.
            left += cellWidth;
            colNum++;
            if (colNum >= GridPage.getColumns(gridPage)) {
                top += cellHeight;
                left = getWidth() * page + getPaddingLeft() - scrollOffset;

                colNum = 0;
            }
        }
    }

    /**
     * Rounds down to the page whose left edge has been reached: with width 1000, an offset of 1500
     * gives page 1, and page 2 becomes current only at 2000, when it is fully in view.
     */
    private int getCurrentPage() {
        return scrollOffset / getWidth();
    }

    private int getPageCount() {
        return pages.size();
    }

    private void recyclePage(RecyclerView.Recycler recycler, int page) {
        if (page > getPageCount() - 1) {
            return;
        }

        int i = 0;
        while (i < getChildCount()) {
            View child = getChildAt(i);
            if (isViewInPage(child, page)) {
                // removal shifts the following children down, so the index stays
                removeAndRecycleView(child, recycler);
                continue;
            }
            i++;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        buildPages();

        int width = getWidth();
        int height = getHeight();

        // Don't layout children if UI has not been initialized.
        if (width == 0 || height == 0) {
            return;
        }

        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Whenever views exist or this is not a pre-layout pass, all views are scrapped and every
        // page is treated as unloaded, so updatePages lays out the current page and both
        // neighbours from scratch.
        if (getChildCount() != 0 || !state.isPreLayout()) {
            detachAndScrapAttachedViews(recycler);

            lastPage = -100;
            loadedPages.clear();

            // Keep the offset within the current page range after data or size changes.
            int maxScroll = (getPageCount() - 1) * width;
            // E.g. shrinking from 4 pages to 2 at width 1000 pulls an offset of 2500 back to 1000.
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }

            updatePages(recycler, state);
        }
    }

    /**
     * Measured size plus decorations and margins, the same space layoutDecoratedWithMargins fills,
     * so centring a child in its cell takes its margins into account.
     */
    public int getDecoratedWidthWithMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + layoutParams.leftMargin
                + layoutParams.rightMargin;
    }

    public int getDecoratedHeightWithMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view)
                + layoutParams.topMargin
                + layoutParams.bottomMargin;
    }

    public int getPageWidth() {
        return getWidth() - getPaddingRight()
                - getPaddingLeft();
    }

    public int getPageHeight() {
        return getHeight() - getPaddingTop()
                - getPaddingBottom();
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                  RecyclerView.State state) {
        if (dx == 0 || getChildCount() == 0) {
            return 0;
        }

        // Scroll is clamped to [0, (pages-1)*getWidth()]. With 3 pages 1000 wide, at 1900 a dx of 300
        // becomes 100.
        int maxScroll = (getPageCount() - 1) * getWidth();
        int delta = dx;
        if (scrollOffset + delta < 0) {
            delta = -scrollOffset;
        } else if (scrollOffset + delta > maxScroll) {
            delta = maxScroll - scrollOffset;
        }

        // Children are shifted first, and scrollOffset is updated before updatePages, so newly
        // laid out pages use the same offset as the views that were moved.
        offsetChildrenHorizontal(-delta);
        scrollOffset += delta;
        updatePages(recycler, state);

        return delta;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * getSpanSizes returns the item count of each group, where null or empty means one group of
     * all items; getPageGridShape returns {columns, rows} for a group index, where null means 3
     * columns by 2 rows.
     */
    public interface PageLayoutDelegate {
        int[] getSpanSizes();

        int[] getPageGridShape(int pageIndex);
    }
}
