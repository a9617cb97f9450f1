/*
 * Shows two horizontal lists: a strip of media accounts (recyclerView with mediaAdapter) and a
 * refreshable feed (horizontalList with articleAdapter). onCreate reads PRESENTER_TYPE_KEY to pick
 * the accounts or timeline presenter and a matching item decoration, which createContentView adds
 * later. Accounts mode starts its presenter in onViewCreated, and timeline mode starts after the
 * enter animation. Refresh and load-more gestures map to the presenter's onResume2 and onCreate,
 * and the presenter calls the view methods back to fill both adapters.
 */
package com.solranor.im.mvp.article;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.fragments.MainTabFragment;
import com.solranor.im.holders.MomentListHolder;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

import com.solranor.im.utils.Tuples.FlaggedList;

public class ArticleFragment extends BaseToolbarFragment<ArticleContract.Presenter> implements ArticleContract.View2, HorizontalRefreshLayout.RefreshListener, FeedAdapter.FeedListener,
        MomentListHolder.PageChangeListener, ArticleAdapter.Listener, MainTabFragment.Reselectable {
    /**
     * Stored under PRESENTER_TYPE_KEY. onCreate treats any value other than MODE_TIMELINE as
     * accounts mode.
     */
    public static final int MODE_ACCOUNTS = 0;
    public static final int MODE_TIMELINE = 1;
    public static final String PRESENTER_TYPE_KEY = "ArticleFragmentPresenterType";

    private final ArticleAdapter mediaAdapter = new ArticleAdapter(this);
    private final FeedAdapter articleAdapter = new FeedAdapter(this);

    private HorizontalListView horizontalList;
    private RecyclerView recyclerView;
    /**
     * Time of the last refresh started by onReselected; reselects within DOUBLE_TAP_INTERVAL_MS of
     * it do not refresh again.
     */
    private long lastScrollToTopTime;
    /**
     * Chosen per mode in onCreate and added to the feed in createContentView, so onCreate must run
     * first.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    private int presenterType = MODE_ACCOUNTS;
    private ArticleContract.Presenter articlePresenter;

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onSpecialItemSelected() {
        // getActivity is null while the fragment is detached, so nothing is launched then.
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 3);
        ActivityLauncher.launchActivityByName(getActivity(), "com.solranor.im.activities.PlatformListActivity", bundle);
    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only accounts mode starts here; timeline mode waits for onEnterAnimationEnd.
        if (presenterType == MODE_ACCOUNTS) {
            articlePresenter.onStart2();
        }
    }

    @Override
    public void onPositionChanged(int pos) {

    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        // Loads the next page after the last article id, without clearing.
        articlePresenter.onCreate();
        return true;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {
        // Clears the list and reloads from the first page.
        articlePresenter.onResume2();
    }

    @Override
    public void showFeedItem(TypedItemsParser entity, MediaParser media) {
        // A negative index means the group is no longer in the adapter.
        int index = articleAdapter.findPosition(entity);
        if (index < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = horizontalList.getViewHolderAt(index);
        // A bound MomentListHolder removes the media itself; otherwise the group's list is edited
        // and the row is rebound.
        if (holder instanceof MomentListHolder) {
            ((MomentListHolder) holder).removeItem(media);
        } else {
            entity.getMediaResult().value.remove(media);
            articleAdapter.notifyItemChanged(index);
        }
        // When a group's last media is gone, the whole group row is dropped.
        if (entity.getMediaResult().value.isEmpty()) {
            articleAdapter.getItems().remove(index);
            articleAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void updateFeedItem(TypedItemsParser entity, MediaParser media) {
        int index = articleAdapter.findPosition(entity);
        if (index < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = horizontalList.getViewHolderAt(index);
        if (holder instanceof MomentListHolder) {
            ((MomentListHolder) holder).updateItem(media);
        } else {
            // indexOf depends on MediaParser equality. If the media is not found, the row is still
            // rebound.
            int mediaIndex = entity.getMediaResult().value.indexOf(media);
            if (mediaIndex >= 0) {
                entity.getMediaResult().value.set(mediaIndex, media);
            }
            articleAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onPageRequested(int pageIdx) {
        articlePresenter.refresh();
    }

    @Override
    public void showItems(List<TypedItemsParser> items, boolean isMore) {
        articleAdapter.setItems(items);
        // Footer state follows isMore first and emptiness second.
        if (isMore) {
            articleAdapter.resetFooter();
        } else if (items.isEmpty()) {
            articleAdapter.showLoading();
        } else {
            articleAdapter.showError();
        }
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // The presenter's subscribe request calls this when it finishes, which dismisses the
        // loading shown by onItemActionSelected.
        dismissLoadingDialog();
    }

    @Override
    public void showEmpty() {
        horizontalList.finishRefresh();
        horizontalList.finishLoadMore();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        articleAdapter.setListener(this);
        articleAdapter.setSubItemListener(this);

        View root = inflater.inflate(R.layout.z1, container, false);
        recyclerView = root.findViewById(R.id.C8);
        horizontalList = root.findViewById(R.id.N2);
        horizontalList.setAdapter(articleAdapter);
        horizontalList.removeDivider();
        // itemDecoration is set in onCreate; a fragment built without it would pass null here.
        horizontalList.getRecyclerView().addItemDecoration(itemDecoration);
        horizontalList.setRefreshListener(this);
        horizontalList.setScrollLeftButtonEnabled(true);

        mediaAdapter.setListener(this);

        recyclerView.setHasFixedSize(false);
        int spacing = ResourceUtils.getDimen(R.dimen.D);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, spacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        return root;
    }

    @Override
    public void showSelection(FlaggedList<Boolean, MediaParser> entry) {
        mediaAdapter.refreshArticle(entry);
    }

    @Override
    public void showSelectableArticles(List<FlaggedList<Boolean, MediaParser>> articles) {
        ViewUtils2.setVisibility(recyclerView, View.VISIBLE);
        mediaAdapter.setArticles(articles);
        // Checked before setAdapter: only an adapter that was already attached needs an explicit
        // notify for its new list.
        boolean hasAdapter = recyclerView.getAdapter() == mediaAdapter;
        recyclerView.setAdapter(mediaAdapter);
        if (hasAdapter) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemActionSelected(TypedItemsParser entity, MediaParser media) {
        // The loading shown here is dismissed through showError when the subscribe request
        // finishes.
        showLoading();
        articlePresenter.onFeedItemAction(entity, media);
    }

    @Override
    public void onChildSelected(ArticleParser2 article) {
        WebActivity.open(getActivity(), article.getUrl());
        // Only the accounts presenter acts on openArticle, by clearing that media's badge.
        articlePresenter.openArticle(article.getMedia());
    }

    @Override
    public void onArticleSelected(FlaggedList<Boolean, MediaParser> article) {
        // In accounts mode this opens the entry's URL in WebActivity; the base presenter does
        // nothing.
        articlePresenter.onSelectionChanged(article);
        articlePresenter.openArticle(article.value);
    }

    private static final int DOUBLE_TAP_INTERVAL_MS = 5 * 1000;

    @Override
    public void onReselected() {
        if (horizontalList == null) {
            return;
        }
        // The cast assumes the feed uses a LinearLayoutManager.
        LinearLayoutManager lm = (LinearLayoutManager) horizontalList.getRecyclerView().getLayoutManager();
        if (lm == null) {
            return;
        }
        int pos = lm.findFirstVisibleItemPosition();
        if (pos < 0) {
            return;
        }
        RecyclerView.ViewHolder vh = horizontalList.getViewHolderAt(pos);
        if (vh == null) {
            return;
        }
        int left = vh.itemView.getLeft();
        int threshold = 0;
        // At position 0, the threshold is the left inset from the first decoration. For example,
        // with a 16px inset, a left edge of 16 counts as already at the start, while -40 does not.
        if (horizontalList.getRecyclerView().getItemDecorationCount() > 0 && pos == 0) {
            RecyclerView.ItemDecoration decoration = horizontalList.getRecyclerView().getItemDecorationAt(0);
            Rect outRect = new Rect();
            decoration.getItemOffsets(outRect, vh.itemView, horizontalList.getRecyclerView(), new RecyclerView.State());
            threshold = outRect.left;
        }
        // Already at the start: refresh at most once per interval; otherwise scroll back to the first item.
        if (pos == 0 && left >= threshold) {
            long now = System.currentTimeMillis();
            // Example: a reselect at 0 ms refreshes, one at 3000 ms does nothing, and one at 6000
            // ms refreshes again.
            if (now - lastScrollToTopTime > DOUBLE_TAP_INTERVAL_MS) {
                lastScrollToTopTime = now;
                horizontalList.smoothRefresh();
            }
        } else if (pos < 15) {
            // Within the first 15 items the list scrolls back smoothly; further away it jumps
            // straight to the start.
            horizontalList.getRecyclerView().smoothScrollToPosition(0);
        } else {
            horizontalList.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void showFooter() {
        articleAdapter.showEndNotify(true);
    }

    @Override
    public void hideFooter() {

    }

    @Override
    public void onLoadMoreRequested() {
        Bundle bundle = new Bundle();
        bundle.putInt(PRESENTER_TYPE_KEY, MODE_TIMELINE);
        // Opens another instance of this fragment in timeline mode, under the tag "time_set".
        openFragmentImpl(ArticleFragment.class, "time_set", true, false, true, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the fragment runs in accounts mode.
        if (getArguments() == null) {
            presenterType = MODE_ACCOUNTS;
        } else {
            presenterType = getArguments().getInt(PRESENTER_TYPE_KEY, MODE_ACCOUNTS);
        }
        // Any value except MODE_TIMELINE selects the accounts presenter and the plain spacing
        // decoration.
        if (presenterType != MODE_TIMELINE) {
            articlePresenter = new AccountArticlesPresenter(this);
            itemDecoration = new ListSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F));
        } else {
            articlePresenter = new TimelineArticlesPresenter(this);
            itemDecoration = new EdgeSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F), 0, ResourceUtils.getDimen(R.dimen.D));
        }
    }

    @Override
    protected void onEnterAnimationEnd() {
        // Accounts mode starts its presenter in onViewCreated instead.
        if (presenterType == MODE_TIMELINE) {
            articlePresenter.onStart2();
        }
    }
}
