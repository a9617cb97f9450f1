/*
 * Abstract base for a horizontally paged moment timeline that connects a TimelinePresenter to a
 * HorizontalListView and a TimelineAdapter. onViewCreated wires up the list, adapter and
 * listeners, then asks the list to load more. Until the first page has been shown, onLoadMore
 * starts the initial request; after that it fetches the next pages. showContent or onPageLoaded
 * install the results and turn load-more on or off. Each per-item callback looks up the item in
 * adapter section 1, checks that it is the same object the presenter changed, and then rebinds
 * only part of the visible row or asks the adapter to redraw it. An ExposureTracker follows
 * attached view holders and is called on every scroll.
 */
package com.solranor.im.mvp.timeline;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.R;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.holders.AbstractMomentForwardHolder;
import com.solranor.im.holders.BaseViewHolder;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.moment.BaseMomentFragment;
import com.solranor.im.mvp.moment.detail.MomentDetailFragment;
import com.solranor.im.parser.MediaParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public abstract class TimelineFragment<P extends TimelineContract.TimelinePresenter> extends BaseMomentFragment<P> implements
        TimelineContract.TimelineView,
        HorizontalRefreshLayout.RefreshListener,
        RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Assigned while the base class is being constructed, so a subclass's createAdapter runs
     * before that subclass's own fields are initialized and must not depend on them.
     */
    protected final TimelineAdapter adapter = createAdapter();
    protected abstract TimelineAdapter createAdapter();

    protected TimelineParser pageData;
    /**
     * Stays true until showContent accepts a non-null page; onLoadMore uses it to choose between
     * the initial load and the next page.
     */
    protected boolean firstLoad = true;
    /**
     * Must be assigned by the time super.onViewCreated returns, because onViewCreated dereferences
     * it right afterwards.
     */
    protected HorizontalListView listView;
    public static final int DEFAULT_LIMIT = 1000;
    private final ExposureTracker visibilityTracker = new ExposureTracker();

    /**
     * Media results delivered to this fragment are ignored.
     */
    @Override
    protected void deliverMediaResult(int requestCode, MediaData... selectImageList) {}

    @Override
    public void onPageChanged(int position) {
        // Calls that arrive before the list exists are ignored.
        if (listView == null) return;
        listView.setSelection(position);
    }

    @Override
    public void showContent(TimelineParser pageData) {
        // A null page leaves the current data and firstLoad untouched.
        if (pageData == null) return;
        this.pageData = pageData;
        firstLoad = false;
        adapter.setDataSource(pageData, getMomentScene());
        // When more pages exist, the footer is reset and load-more is allowed; on the last page
        // the adapter's showError footer is shown and load-more is turned off.
        if (pageData.isMore()) {
            adapter.resetFooter();
            listView.setEnableLoadMore(true);
        } else {
            adapter.showError();
            listView.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItems(List<MediaParser> mediaList) {
    }

    @Nullable
    @Override
    protected HorizontalListView getListView() {
        return listView;
    }

    @Override
    public void hideLoadMore() {
        if (listView != null) {
            listView.finishLoadMore();
            listView.finishRefresh();
        }
        dismissLoadingDialog();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onPageLoaded(TimelineParser pageData, int totalCount) {
        // Same install as showContent but without the null check, and firstLoad is left unchanged;
        // pageData must be non-null and listView must be set.
        this.pageData = pageData;
        adapter.setDataSource(pageData, getMomentScene());
        if (pageData.isMore()) {
            adapter.resetFooter();
            listView.setEnableLoadMore(true);
        } else {
            adapter.showError();
            listView.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        // The error goes into the adapter's end-of-list text rather than replacing the content.
        adapter.setEndText(errorMsg);
        adapter.showEndNotify(true);
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onItemCommented(int index, @NonNull TimelineItem newEntity) {
        // Section 1 holds the timeline items. The comparison is by reference, so an equal but
        // distinct object counts as a mismatch; a mismatch throws only in debuggable builds and is
        // otherwise ignored.
        Object oldEntity = adapter.getItem(1, index);
        if (oldEntity != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + oldEntity);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            // -1 means the index has no flat position in the adapter, so nothing is redrawn.
            if (flatPosition == -1) {
                return;
            }
            // If the holder at that position is not a BaseViewHolder, including when there is
            // none, the whole row is rebound through notifyItemChanged; otherwise only the like
            // button is rebound.
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder momentHolder = (BaseViewHolder) viewHolder;
                momentHolder.bindLikeButton();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void onItemReported(int index, TimelineItem newEntity) {
        // The index is relative to section 1, so it is mapped to a flat position before the
        // removal is announced.
        adapter.notifyItemRemoved(adapter.toFlatPosition(1, index));
    }

    @Override
    public void onItemDeleted(int index, @NonNull TimelineItem newEntity) {
        // Uses the same identity check and fallback as onItemCommented; a visible BaseViewHolder
        // rebinds its content.
        Object oldEntity = adapter.getItem(1, index);
        if (oldEntity != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + oldEntity);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            if (flatPosition == -1) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder momentHolder = (BaseViewHolder) viewHolder;
                momentHolder.bindContent();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void onItemShared(int index, @NonNull TimelineItem newEntity) {
        // Uses the same identity check and fallback as onItemCommented; a visible BaseViewHolder
        // rebinds its comment button.
        Object oldEntity = adapter.getItem(1, index);
        if (oldEntity != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + oldEntity);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            if (flatPosition == -1) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder momentHolder = (BaseViewHolder) viewHolder;
                momentHolder.bindCommentButton();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void onItemForwarded(int index, @NonNull TimelineItem newEntity) {
        // Uses the same identity check and fallback as onItemCommented; a visible BaseViewHolder
        // rebinds its follow button.
        Object oldEntity = adapter.getItem(1, index);
        if (oldEntity != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + oldEntity);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            if (flatPosition == -1) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder momentHolder = (BaseViewHolder) viewHolder;
                momentHolder.bindFollowButton();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void onItemFavorited(int index, @NonNull TimelineItem newEntity) {
        // Uses the same identity check as onItemCommented, but only an AbstractMomentForwardHolder
        // gets the targeted refreshText; any other holder has its whole row rebound.
        Object itemData = adapter.getItem(1, index);
        if (itemData != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + itemData);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            if (flatPosition == -1) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof AbstractMomentForwardHolder) {
                ((AbstractMomentForwardHolder) viewHolder).refreshText();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void onCommentAdded(int index, @NonNull TimelineItem newEntity) {
        // Uses the same identity check and fallback as onItemCommented; a visible BaseViewHolder
        // rebinds its share button.
        Object oldEntity = adapter.getItem(1, index);
        if (oldEntity != newEntity) {
            if (DebugUtils.isAppDebuggable()) {
                throw new RuntimeException("two TimelineItemParser not equal" + newEntity + " and " + oldEntity);
            }
        } else {
            int flatPosition = adapter.toFlatPosition(1, index);
            if (flatPosition == -1) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = listView.getViewHolderAt(flatPosition);
            if (viewHolder instanceof BaseViewHolder) {
                BaseViewHolder momentHolder = (BaseViewHolder) viewHolder;
                momentHolder.bindShareButton();
            } else {
                adapter.notifyItemChanged(flatPosition);
            }
        }
    }

    @Override
    public void hideLoading() {
        // Only when the list shows its first item does this display the loading indicator and ask
        // the presenter for a refresh; at any other scroll position the call does nothing.
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            showLoading(true);
            presenter.onRefresh();
        }
    }

    @Override
    public void onSelected(int index) {
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout horizontalRefreshLayout) {
        presenter.onRefresh();
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout horizontalRefreshLayout) {
        // Before the first page arrives, the initial load is posted to the list's message queue
        // instead of running now; returning false when the fragment has no activity reports that
        // no load started.
        if (firstLoad) {
            if (getActivity() == null) {
                return false;
            }
            listView.post(presenter::loadInitDataFromNet);
        } else {
            // After the first page, each load-more request asks the presenter for the following
            // page.
            presenter.loadNextPageData();
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh listener is set before loadMore below, so any callback that loadMore causes
        // reaches this fragment.
        listView.setRefreshListener(this);
        listView.removeDivider();
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.F)));
        listView.setScrollLeftButtonEnabled(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        adapter.resetFooter();
        listView.setAdapter(adapter);
        adapter.setActionListener(this);
        listView.loadMore();
        // Attach and detach callbacks keep the tracker's holders in step with what is on screen,
        // and every scroll passes the RecyclerView to exposePendingHolders.
        listView.getRecyclerView().addOnChildAttachStateChangeListener(this);
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibilityTracker.exposePendingHolders(recyclerView);
            }
        });
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View v) {
        // findContainingViewHolder returns null for a view outside the list, which fails the
        // instanceof check, so only ExposureHolder rows are tracked.
        RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findContainingViewHolder(v);
        if (viewHolder instanceof ExposureTracker.ExposureHolder) {
            visibilityTracker.trackHolder((ExposureTracker.ExposureHolder) viewHolder);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View v) {
        // Mirrors the attach callback, so a holder stops being tracked once its view leaves the
        // window.
        RecyclerView.ViewHolder viewHolder = listView.getRecyclerView().findContainingViewHolder(v);
        if (viewHolder instanceof ExposureTracker.ExposureHolder) {
            visibilityTracker.untrackHolder((ExposureTracker.ExposureHolder) viewHolder);
        }
    }

    @Override
    public void onForwardClick(MomentDetailParser parser, Long detailId, MomentForwardParser p2) {
        // The detail page opens for the id taken from p2, while the log entry records parser.
        openMomentDetail(detailId, p2.getId());
        MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.FORWARDED_MOMENT_OPEN, getMomentScene());
    }

    @Override
    public void onLikeClick(Long detailId, MomentDetailParser moment) {
        // Logs a CLICK action for this moment after opening its detail page.
        openMomentDetail(detailId, moment.getId());
        MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.CLICK, getMomentScene());
    }

    private void openMomentDetail(Long detailId, long momentId) {
        Bundle args = MomentDetailFragment.putMomentArgs(null, momentId, detailId);
        // The tag includes the moment id, so detail pages for different moments get distinct
        // fragment tags.
        String tag = MomentDetailFragment.class.getName() + momentId;
        openFragmentImpl(MomentDetailFragment.class, tag, true, false, true, args);
    }
}
