package com.solranor.horizontalrefreshlayout.refreshview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Where the content of a HorizontalRefreshLayout stands: at its top (the left end, where a pull
 * starts a refresh) or at its bottom (the right end, where loading more starts). A missing view is
 * at neither.
 */
public final class ScrollChecks {

    private ScrollChecks() {
    }

    public static boolean isAtTop(WebView webView) {
        return webView != null && !webView.canScrollHorizontally(-1);
    }

    public static boolean isAtTop(ScrollView scrollView) {
        return scrollView != null && !scrollView.canScrollHorizontally(-1);
    }

    public static boolean isWebViewAtBottom(WebView webView) {
        return webView != null && !webView.canScrollHorizontally(1);
    }

    public static boolean isScrollViewAtBottom(ScrollView scrollView) {
        return scrollView != null && !scrollView.canScrollHorizontally(1);
    }

    public static boolean isStickyNavAtTop(BGAStickyNavLayout stickyNavLayout) {
        return stickyNavLayout != null && stickyNavLayout.isAtTop();
    }

    /** An empty list is at its top; otherwise the first item must show whole from its left edge. */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A list not laid out yet (the first load, started from onViewCreated) can't scroll: it is at its end.
        if (manager instanceof LinearLayoutManager && recyclerView.getChildCount() > 0) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            if (linear.findFirstCompletelyVisibleItemPosition() == 0) {
                return true;
            }
            View first = recyclerView.getChildAt(0);
            return linear.findFirstVisibleItemPosition() == 0 && first != null
                    && first.getLeft() >= recyclerView.getPaddingLeft();
        }
        return !recyclerView.canScrollHorizontally(-1);
    }

    /** The last item shows up to its right edge. */
    public static boolean isRecyclerViewAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A list not laid out yet (the first load, started from onViewCreated) can't scroll: it is at its end.
        if (manager instanceof LinearLayoutManager && recyclerView.getChildCount() > 0) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            if (linear.findLastCompletelyVisibleItemPosition() == last) {
                return true;
            }
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (lastChild == null) {
                // not laid out yet (a screen's first load, from onViewCreated): nothing to scroll to
                return !recyclerView.canScrollHorizontally(1);
            }
            return linear.findLastVisibleItemPosition() == last
                    && lastChild.getRight() <= recyclerView.getWidth() - recyclerView.getPaddingRight();
        }
        return !recyclerView.canScrollHorizontally(1);
    }
}
