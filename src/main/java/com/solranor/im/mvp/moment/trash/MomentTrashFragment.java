/*
 * Hosts the trash list: a HorizontalListView with pull-to-refresh off, holding a
 * MomentTrashAdapter that showList fills. Loading goes only through the load-more callback. The
 * first load after an entry animation calls presenter.onStart2, and later loads call
 * presenter.onCreate. Tapping an avatar opens a two-item menu: item 0 calls deleteMoment at once,
 * and item 1 asks for confirmation before recoverMoment. Rows that implement ExposureHolder are
 * tracked while attached and checked for exposure on every scroll. Most other item callbacks have
 * empty bodies, so rows react to nothing else.
 */
package com.solranor.im.mvp.moment.trash;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.R;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.holders.MomentViewHolder;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public class MomentTrashFragment extends BaseToolbarFragment<MomentTrashContract.TrashPresenter>
        implements MomentTrashContract.TrashView, HorizontalRefreshLayout.RefreshListener, MomentViewHolder.MomentItemListener, RecyclerView.OnChildAttachStateChangeListener {

    private HorizontalListView listView;
    private MomentTrashAdapter adapter;

    /**
     * Set true by both entry-animation callbacks, so the next onLoadMore takes the onStart2 branch
     * once and then clears the flag.
     */
    private boolean firstRefresh = true;
    /**
     * Holds the attached exposure holders. Attach and detach events add and remove them, and each
     * scroll asks it to expose the pending ones.
     */
    private final ExposureTracker exposureTracker = new ExposureTracker();

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // The attached view is mapped back to its holder. Only holders of the ExposureHolder type
        // are tracked, and other rows are ignored.
        RecyclerView.ViewHolder holder = listView.getRecyclerView().findContainingViewHolder(view);
        if (holder instanceof ExposureTracker.ExposureHolder) {
            exposureTracker.trackHolder((ExposureTracker.ExposureHolder) holder);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        RecyclerView.ViewHolder holder = listView.getRecyclerView().findContainingViewHolder(view);
        if (holder instanceof ExposureTracker.ExposureHolder) {
            exposureTracker.untrackHolder( (ExposureTracker.ExposureHolder) holder);
        }
    }

    @Override
    protected MomentTrashContract.TrashPresenter createPresenter() {
        return new MomentTrashPresenter(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new HorizontalListView(getContext());
        return listView;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int padding = ResourceUtils.getDimensionPixelSize(R.dimen.F);
        listView.setRefreshListener(this);
        // With refresh off, onRefresh stays empty, and data arrives only through loadMore and
        // onLoadMore.
        listView.setEnableRefresh(false);
        listView.removeDivider();
        listView.getRecyclerView().addItemDecoration(new EdgeSpacingDecoration(0, padding, 0, padding));

        // The adapter takes this fragment so bind can pass it to each holder. Its listener is set
        // here, before showList supplies any rows to bind.
        adapter = new MomentTrashAdapter(this);
        listView.setAdapter(adapter);
        adapter.setItemListener(this);

        listView.getRecyclerView().addOnChildAttachStateChangeListener(this);
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This runs on every scroll step, so holders that scroll into view get exposed as
                // they appear.
                exposureTracker.exposePendingHolders(recyclerView);
            }
        });
    }

    @Override
    protected void onEnterAnimationStart() {
        // Both animation callbacks reset the flag and start a load, so entering the screen can
        // request data at each stage.
        firstRefresh = true;
        listView.loadMore();
    }

    @Override
    protected void onEnterAnimationEnd() {
        firstRefresh = true;
        listView.loadMore();
    }

    @Override
    public void onMomentEdit(MomentDetailParser moment) {

    }

    @Override
    public void onMomentDelete(MomentDetailParser moment) {

    }

    /**
     * Only button index 0 sends the recover request. Any other index does nothing.
     */
    private void onRecoverConfirmed(MomentDetailParser parser, int which) {
        if (which == 0) {
            presenter.recoverMoment(parser.getId());
        }
    }

    /**
     * The menu ids come from onAvatarClick: 0 deletes at once with no confirmation. Any other id,
     * here only 1, opens a confirmation dialog, and recover waits on its result.
     */
    private void onMomentActionSelected(MomentDetailParser moment, int which) {

        if (which == 0) {
            presenter.deleteMoment(moment.getId());
        } else {
            ConfirmDialogFragment dialog = newDialog();
            dialog.setTitle(R.string.V5);
            dialog.setNegativeText(R.string.n2);
            dialog.setPositiveText(R.string.F4);
            dialog.setResultListener(button -> onRecoverConfirmed(moment, button)).showOnTopActivity();
        }
    }

    @Override
    public void onAvatarClick(Long id, AccountBriefParser account, MomentDetailParser moment) {
        // The ids 0 and 1 given here are the values onMomentActionSelected receives as which.
        ListSelectDialog listSelectDialog = new ListSelectDialog(getContext());
        listSelectDialog.addItemWithColor(0, R.string.a9, R.color.T);
        listSelectDialog.addItemWithColor(1, R.string.V8, R.color.i0);

        listSelectDialog.setListener(which -> onMomentActionSelected(moment, which));
        listSelectDialog.show();
    }

    @Override
    public void onCommentClick(int position, MomentDetailParser moment) {

    }

    @Override
    public void onLikeClick(MomentDetailParser moment) {

    }

    @Override
    public void onMoreClick(int position, int adapterPosition, MomentDetailParser moment) {

    }

    @Override
    public void onImageClick(int position, int adapterPosition, MomentDetailParser moment) {

    }

    @Override
    public void onMomentClick(Long id, MomentDetailParser moment) {

    }

    @Override
    public void onForwardClick(int position, MomentDetailParser moment) {

    }

    @Override
    public void onForwardDetailClick(MomentDetailParser moment, Long id, MomentForwardParser forward) {

    }

    @Override
    public void onRefresh(HorizontalRefreshLayout horizontalRefreshLayout) {

    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout horizontalRefreshLayout) {
        // The first call after an entry animation takes the onStart2 branch, and every later call
        // asks onCreate for the next page. Returning true for both accepts the load-more request.
        if (firstRefresh) {
            firstRefresh = false;
            presenter.onStart2();
        } else {
            presenter.onCreate();
        }
        return true;
    }

    @Override
    public void onMomentSpanClick(MomentDetailParser momentDetailParser, ClickableSpan span, boolean isLongPress) {

    }

    @Override
    public void onSpanClick(VerticalTextView textView, ClickableSpan span, boolean isLongPress) {

    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void showList(TimelineParser page) {
        // The page is the presenter's merged data, so the whole set is redrawn. A page with more
        // to load resets the footer, and otherwise the footer is put into its showError state.
        adapter.setPageData(page);
        listView.finishLoadMore();
        if (page.isMore()) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position, TimelineItem item) {
        // The presenter has already removed the item from the shared list, so the adapter's count
        // drops by one to match this notification.
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void showDeleteError() {
        // A failed delete only closes the loading dialog, and the list stays unchanged.
        dismissLoadingDialog();
    }

    @Override
    public void showRecoverError() {
        dismissLoadingDialog();
    }

    @Override
    public void stopRefreshing() {
        // Used when a fetch fails or the server returns a message: it shows the end notice and
        // ends any load or refresh in progress.
        adapter.showEndNotify(true);
        listView.finishLoadMore();
        listView.finishRefresh();
    }
}
