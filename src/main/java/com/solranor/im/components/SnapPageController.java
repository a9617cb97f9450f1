/*
 * Pages a RecyclerView fed by a SectionedGridAdapter, where each page spans one full width or
 * height of the view and each section has its item count over grid cells per page, rounded up, in
 * pages. ScrollTracker sums scroll deltas into offsets and snaps when scrolling stops, FlingPager
 * replaces flings, and scrollToPage jumps to a section start. All three go through animateScroll,
 * which stores the reached offset as the new target and notifies PageListeners. Call attachAdapter
 * and, once a layout manager is set, attachToRecyclerView before scrolling.
 */
package com.solranor.im.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Snaps a RecyclerView to whole pages.</p>
 * <p>getPageSizes() gives the number of pages of each section, and
 * scrollToPage(int page) makes the recycle-view scroll smoothly to a
 * given page</p>
 */
public class SnapPageController {
    private com.solranor.im.adapters.SectionedGridAdapter adapter = null;
    private RecyclerView recyclerView = null;

    private ScrollTracker scrollTracker = new ScrollTracker();
    private FlingPager flingPager = new FlingPager();

    //current offset
    private int verticalOffset = 0;
    /**
     * Offsets are pixel sums of the dx and dy that ScrollTracker has seen since the last
     * resetState.
     */
    private int horizontalOffset = 0;
    //target offset
    private int verticalTarget = 0;
    /**
     * Targets hold the settled offset: each animation end copies the offsets into them, and the
     * fling and idle rules measure from them.
     */
    private int horizontalTarget = 0;
    //page sizes
    private List<Integer> pageSizes = new ArrayList<>();

    private Set<PageListener> pageListeners = new HashSet<>();

    private enum Orientation {
        HORIZONTAL,
        VERTICAL,
        NULL
    }

    /**
     * Stays HORIZONTAL until resetState reads the layout manager; NULL makes animateScroll do
     * nothing.
     */
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Only a full onChanged recomputes page sizes; range notifications such as notifyItemInserted
     * use the default empty methods and leave pageSizes unchanged.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            computePageSizes();
        }
    };

    private ValueAnimator scrollAnimator = null;

    /**
     * Attach a SectionedGridAdapter whose sections define the page sizes
     * @param adapter the SectionedGridAdapter
     */
    public void attachAdapter(com.solranor.im.adapters.SectionedGridAdapter adapter) {
        this.adapter = adapter;
        adapter.getSectionCount();
        adapter.registerAdapterDataObserver(adapterObserver);
        computePageSizes();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }

        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(flingPager);
        recyclerView.addOnScrollListener(scrollTracker);
        resetState();
    }

    public void addPageListener(PageListener listener) {
        if (listener == null) {
            return;
        }

        pageListeners.add(listener);
    }

    public List<Integer> getPageSizes() {
        return pageSizes;
    }

    public void removePageListener(PageListener listener) {
        if (listener == null) {
            return;
        }
        pageListeners.remove(listener);
    }

    private void resetState(){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager == null){
            return;
        }

        if(layoutManager.canScrollVertically()){
            orientation = Orientation.VERTICAL;
        } else if (layoutManager.canScrollHorizontally()){
            orientation = Orientation.HORIZONTAL;
        }
        else {
            orientation = Orientation.NULL;
        }

        // If the animator is running, cancelling it runs its end listener, which notifies
        // listeners before the fields are zeroed.
        if(scrollAnimator !=null){
            scrollAnimator.cancel();
        }

        horizontalTarget = 0;
        verticalTarget = 0;
        horizontalOffset = 0;
        verticalOffset = 0;
    }

    /**
     * Scroll to a special page
     * @param page page number
     */
    public void scrollToPage(int page) {
        // Sums the page counts of the first page sections, so the argument selects a section and
        // the target is that section's first page: with pageSizes [3, 2] and page 1, the target is
        // 3 × width. page must not exceed the section count, or get throws.
        int target = 0;
        for(int curPage = 0; curPage < page; curPage++){
            target += pageSizes.get(curPage);
        }
        if(orientation == Orientation.HORIZONTAL){
            target *=recyclerView.getWidth();
            animateScroll(horizontalOffset, target);
        }
        else{
            target *= recyclerView.getHeight();
            animateScroll(verticalOffset, target);
        }
    }

    private void animateScroll(int from, int to){

        if(orientation == Orientation.NULL){
            return;
        }

        // One animator is created on first use and reused afterwards; later calls cancel the
        // current run, which fires its end listener, and then restart it with the new values.
        if(scrollAnimator == null){
            scrollAnimator = ValueAnimator.ofInt(from, to);
            scrollAnimator.setDuration(140);
            scrollAnimator.addUpdateListener(animation -> applyAnimatedScroll(animation));
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyPageListeners(computeCurrentPage());
                    verticalTarget = verticalOffset;
                    horizontalTarget = horizontalOffset;
                    recyclerView.stopScroll();
                }
            });
        }
        else{
            scrollAnimator.cancel();
            scrollAnimator.setIntValues(from, to);
        }
        scrollAnimator.start();
    }

    private int computeCurrentPage(){
        // Integer division rounds the offset down to a page: offset 2500 with width 1000 gives
        // page 2; a view with a zero dimension gives 0.
        if(recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0){
            return 0;
        }
        if(orientation == Orientation.VERTICAL){
            return verticalOffset / recyclerView.getHeight();
        }
        return horizontalOffset / recyclerView.getWidth();
    }

    private int computeTargetPage(){
        if(recyclerView.getHeight() == 0 || recyclerView.getWidth() == 0){
            return 0;
        }
        if(orientation == Orientation.VERTICAL){
            return verticalTarget / recyclerView.getHeight();
        }
        return horizontalTarget/ recyclerView.getWidth();
    }

    private void computePageSizes() {
        pageSizes.clear();
        int section = adapter.getSectionCount();
        for(int i = 0; i < section; i++) {
            int[] gridSize = adapter.getPageGridShape(i);
            int itemPerPage = gridSize[0] * gridSize[1];
            float sectionSize = adapter.getSectionItemCount(i);
            float sectionPageSize = sectionSize / itemPerPage;
            // Rounds up: 10 items at 4 per page give 2.5, which is not whole, so 3.5 truncates to
            // 3; 8 items give 2.0 and stay 2. An empty section gives 0 % 0, which is NaN, so it
            // counts as one page.
            pageSizes.add((int)(sectionPageSize % (int)sectionPageSize == 0 ? sectionPageSize : (sectionPageSize + 1)));
        }
    }

    private void applyAnimatedScroll(ValueAnimator animation){
        int delta;
        // Scrolls by the gap between the animated value and the tracked offset; the onScrolled
        // call that follows adds the distance actually scrolled, so the next frame measures from
        // the view's real position.
        int finalOffset = (int)animation.getAnimatedValue();
        if(orientation == Orientation.VERTICAL){
            delta = finalOffset - verticalOffset;
            recyclerView.scrollBy(0, delta);
        }
        else{
            delta = finalOffset - horizontalOffset;
            recyclerView.scrollBy(delta, 0);
        }
    }

    private void notifyPageListeners(int currentOffset){
        // Subtracts each section's page count from the page index it is given: with [3, 2] and
        // page 4, 4-3=1 is not negative, so page becomes 1, then 1-2=-1 gives offsetInPage 2-1=1.
        // An index past every section reports the section count and 0.
        int page = 0;
        int offsetInPage = 0;
        for(int pageSize: pageSizes){
            currentOffset -= pageSize;
            if(currentOffset >= 0){
                page++;
                continue;
            }
            offsetInPage = pageSize + currentOffset;
            break;
        }
        for(PageListener listener: pageListeners) {
            listener.onPageChanged(page, offsetInPage);
        }
    }

    private class FlingPager extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            int page = computeTargetPage();
            int targetOffset;
            int currentOffset;

            if(orientation == Orientation.VERTICAL){
                currentOffset = verticalOffset;
                // A positive velocity goes one page past the settled page and any other velocity
                // one page before it; below 1500 in magnitude the settled target is kept, so a
                // slow fling snaps back.
                targetOffset = (velocityY > 0 ? page + 1 : page - 1) * recyclerView.getHeight();
                if (Math.abs(velocityY) < 1500) {
                    targetOffset = verticalTarget;
                }
            }
            else {
                currentOffset = horizontalOffset;
                targetOffset = (velocityX > 0 ? page + 1 : page - 1) * recyclerView.getWidth();
                if (Math.abs(velocityX) < 1500) {
                    targetOffset = horizontalTarget;
                }
            }

            animateScroll(currentOffset, targetOffset);

            // Returning true marks the fling as handled, so RecyclerView does not run its own
            // fling.
            return true;
        }
    }

    private class ScrollTracker extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // current page
                int currentPage = computeCurrentPage();

                int targetOfset;
                int currentOffset;

                if(orientation == Orientation.HORIZONTAL){
                    currentOffset = horizontalOffset;
                    // Within a quarter of the view size the view returns to the target; otherwise
                    // it moves toward the drag. With width 1000 and target 0, offset 200 goes back
                    // to 0 and offset 300 goes to 1000; dragging back from target 1000 to 600 goes
                    // to 0.
                    if(Math.abs(horizontalTarget - horizontalOffset) <= recyclerView.getWidth()/4){
                        targetOfset = horizontalTarget;
                    }
                    else{
                        targetOfset = (horizontalTarget < horizontalOffset ? currentPage + 1 : currentPage)
                                * recyclerView.getWidth();
                    }
                }
                else{
                    currentOffset = verticalOffset;
                    if(Math.abs(verticalTarget - verticalOffset) <= recyclerView.getHeight()/4){
                        targetOfset = verticalTarget;
                    }
                    else{
                        targetOfset = (verticalTarget < verticalOffset ? currentPage + 1 : currentPage )
                                * recyclerView.getHeight();
                    }
                }

                animateScroll(currentOffset, targetOfset);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Also receives the animator's scrollBy moves, so these sums are the class's only
            // record of position.
            verticalOffset += dy;
            horizontalOffset += dx;
        }
    }

    /**
     * page is the section index and offset the page within that section, as notifyPageListeners
     * computes them.
     */
    public interface PageListener {
        void onPageChanged(int page, int offset);
    }
}
