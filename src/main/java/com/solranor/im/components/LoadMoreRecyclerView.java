/*
 * RecyclerView that asks a LoadMoreListener to load more when scrolling stops or settles with the
 * last adapter item visible, under a LinearLayoutManager only. The loading flag gates this check:
 * the listener's isLoadingMore result is stored in it, and only finishLoading clears it.
 */
package com.solranor.im.components;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Starts true, so no load is requested until finishLoading has been called once.
     */
    private boolean loading = true;
    private boolean loadMoreEnabled = true;

    private LoadMoreListener loadMoreListener;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (!loadMoreEnabled)
                    return;
                if (!loading) {
                    Adapter adapter = getAdapter();
                    if (adapter == null)
                        return;
                    int itemCount = adapter.getItemCount();
                    if (itemCount > 0) {
                        LayoutManager layoutManager = getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            // Loading starts once the last item shows, even in part.
                            if (linearLayoutManager.findLastVisibleItemPosition() == itemCount - 1) {
                                if (loadMoreListener != null) {
                                    // A true result marks a load in progress and blocks further
                                    // requests until finishLoading; false leaves the check open
                                    // for the next stop.
                                    loading = loadMoreListener.isLoadingMore();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public LoadMoreRecyclerView(@NonNull Context context) {
        super(context);
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void finishLoading() {
        this.loading = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll listener is added only here, so setting the listener or re-enabling after
        // attach takes effect at the next attach; setLoadMoreEnabled(false) still stops checks
        // through the flag.
        if (loadMoreListener != null && loadMoreEnabled) {
            addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public interface LoadMoreListener {
        boolean isLoadingMore();
    }
}
