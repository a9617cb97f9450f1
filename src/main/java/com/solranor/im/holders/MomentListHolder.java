/*
 * A horizontal page cell whose item view is itself a load-more list of media entries. bindPage
 * installs the page as shared state, switches the footer and load-more mode on its has-more flag,
 * and restores the scroll offset stored on the page's first item; saveScrollPosition writes that
 * offset back before the cell is recycled. When the list nears its end, it asks the page listener
 * for more data using this cell's adapter position, and it reports item taps with both this cell's
 * position and the inner position.
 */
package com.solranor.im.holders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.components.LoadMoreRecyclerView;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.utils.ResourceUtils;

import com.solranor.im.utils.Tuples;

import java.util.List;

/**
 * Acts as its own load-more listener, so paging requests go out through PageChangeListener instead
 * of being handled here.
 */
public class MomentListHolder extends RecyclerView.ViewHolder
        implements LoadMoreRecyclerView.LoadMoreListener {
    private final BaseFragment fragment;
    private final LoadMoreRecyclerView recyclerView;
    private PageChangeListener pageChangeListener;
    /**
     * Flag a tells whether more items follow and list b holds the items; it stays null until
     * bindPage, and updateItem, removeItem and saveScrollPosition read b without a check.
     */
    private Tuples.FlaggedList<Boolean, List<MediaParser>> pageResult;

    private final MomentAdapter adapter = new MomentAdapter();

    /**
     * The item view is cast to LoadMoreRecyclerView, so it must be one; create builds it that way.
     */
    public MomentListHolder(@NonNull View itemView, @NonNull BaseFragment fragment) {
        super(itemView);
        this.fragment = fragment;
        // Zero first and last spacing puts space only between items, not at the list's edges.
        ListSpacingDecoration spacing = new ListSpacingDecoration(RecyclerView.VERTICAL,
                ResourceUtils.getDimensionPixelSize(R.dimen.S));
        spacing.setFirstSpacing(0);
        spacing.setLastSpacing(0);
        this.recyclerView = (LoadMoreRecyclerView) itemView;
        recyclerView.addItemDecoration(spacing);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    /**
     * Builds the list view in code with a fixed width from a dimension resource and full parent
     * height, so no layout is inflated.
     */
    public static MomentListHolder create(@NonNull ViewGroup parent,
                                          @NonNull BaseFragment fragment) {
        LoadMoreRecyclerView root = new LoadMoreRecyclerView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ResourceUtils.getDimensionPixelSize(R.dimen.h),
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(params);
        return new MomentListHolder(root, fragment);
    }

    /**
     * Forwards each load-more trigger with this cell's outer position and always reports loading,
     * so the list waits until bindPage calls finishLoading.
     */
    @Override
    public boolean isLoadingMore() {
        if (pageChangeListener != null) {
            pageChangeListener.onPageRequested(getAdapterPosition());
        }
        return true;
    }

    /**
     * The lookup uses the item's equals method; an item not on this page is ignored.
     */
    public void updateItem(MediaParser item) {
        int index = pageResult.b.indexOf(item);
        if (index < 0) return;
        adapter.notifyItemChanged(index);
    }

    /**
     * The first visible row's top is stored on the page's first item, not on the visible one; for
     * example, row 3 at y -40 stores position 3 and offset -40.
     */
    public void saveScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstIndex);
        if (view == null) return;
        float y = view.getY();
        // An empty page has no first item to hold the state, so nothing is saved.
        if (pageResult.b.isEmpty()) return;
        MediaParser first = pageResult.b.get(0);
        first.setScrollOffset((int) y);
        first.setPosition(firstIndex);
    }

    /**
     * Removes the item from the shared list before notifying, so the adapter's count already
     * matches when the removal animates.
     */
    public void removeItem(MediaParser item) {
        int index = pageResult.b.indexOf(item);
        if (index < 0) return;
        pageResult.b.remove(index);
        adapter.notifyItemRemoved(index);
    }

    public void bindPage(Tuples.FlaggedList<Boolean, List<MediaParser>> page) {
        pageResult = page;

        // A null flag counts as no more pages: the footer shows its end state and load more is
        // turned off.
        if (page.a != null && page.a) {
            adapter.setFooterEnabled(true);
            adapter.showLoading();
            recyclerView.setLoadMoreEnabled(true);
        } else {
            adapter.setFooterEnabled(false);
            adapter.showEnd();
            recyclerView.setLoadMoreEnabled(false);
        }

        // Clears the pending load state that isLoadingMore left, then redraws every row for the
        // new page.
        recyclerView.finishLoading();
        adapter.notifyDataSetChanged();

        if (page.b.isEmpty()) return;
        MediaParser firstItem = page.b.get(0);
        int yOffset = firstItem.getScrollOffset();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Reapplies the position and offset stored by saveScrollPosition; an item that never had
        // them saved supplies its own defaults.
        layoutManager.scrollToPositionWithOffset(firstItem.getPosition(), yOffset);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The position is this cell's place in the outer list and containerPos is the item's place
     * within the page.
     */
    public interface ItemClickListener {
        void onItemAction(int position, int containerPos,
                          MediaParser item);
    }

    public interface PageChangeListener {
        void onPageRequested(int position);
    }

    /**
     * Reads pageResult from the outer holder, so the adapter always shows whatever page was bound
     * last.
     */
    private class MomentAdapter extends LoadMoreAdapter {
        {
            setFooterLayoutRes(1);
        }

        @Override
        public void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
            RecommendedUserHolder userHolder = (RecommendedUserHolder) holder;
            // Uses the data position directly as an index into the page list.
            MediaParser item = pageResult.b.get(position);
            userHolder.bind(item);
        }

        @Override
        public int getDataCount() {
            return pageResult == null ? 0 : pageResult.b.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            // Each row gets two handlers: a holder callback for item actions and a whole-row click
            // that opens the item's URL.
            RecommendedUserHolder vh = RecommendedUserHolder.create(parent, fragment);
            vh.setListener((position, item) -> onItemClicked(position, item));
            vh.itemView.setOnClickListener(v -> onLinkClicked(vh, v));
            return vh;
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        /**
         * A negative adapter position means the row is being removed or laid out again, so the
         * click is dropped.
         */
        private void onLinkClicked(RecommendedUserHolder holder, View v) {
            int holderPosition = holder.getAdapterPosition();
            if (holderPosition < 0) return;
            MediaParser item = pageResult.b.get(holderPosition);
            if (item == null) return;
            WebActivity.open(fragment.getActivity(), item.getUrl());
        }

        /**
         * Drops the tap when this outer cell has no valid position, because the listener needs
         * both coordinates.
         */
        private void onItemClicked(int holderPosition, MediaParser item) {
            if (MomentListHolder.this.itemClickListener != null) {
                int itemPosition = MomentListHolder.this.getAdapterPosition();
                if (itemPosition < 0) return;
                MomentListHolder.this.itemClickListener.onItemAction(itemPosition, holderPosition, item);
            }
        }
    }
}
