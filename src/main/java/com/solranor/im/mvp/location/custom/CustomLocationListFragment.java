/*
 * Lists the user's saved custom locations horizontally and returns the one picked. Tapping an item
 * reports it through LocationPickedListener and closes the screen. The right button opens
 * CustomLocationFragment, whose result arrives in onLocationSelected. The presenter loads the
 * first page while the view is built, and onLoadMore asks for the next page after the last item. A
 * long press offers removal, which the presenter confirms before deleting. Waits tagged "init" or
 * "loadMoreLocationCustoms" become refresh and load-more states of the list; other tags use the
 * base wait.
 */
package com.solranor.im.mvp.location.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.adapter.FooterAdapter;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class CustomLocationListFragment extends BaseToolbarFragment<Lifecycle> implements CustomLocationListContract.CustomLocationListView, OnItemClickListener, CustomLocationFragment.LocationSelectListener, HorizontalRefreshLayout.RefreshListener {


    private final CustomLocationListContract.CustomLocationListPresenter locationListPresenter = new CustomLocationListPresenterImpl(this);
    private HorizontalListView listView;
    private LocationAdapter adapter;
    private LocationPickedListener listener;

    /**
     * Only choice 1 exists, as added in onItemLongClick. It leads to the presenter's
     * confirm-and-remove flow.
     */
    private void editLocationAt(int position, int which) {
        switch (which) {
            case 1:
                CustomLocationParser parser = adapter.getItem(position);
                if (parser != null) {
                    locationListPresenter.editLocation(parser);
                }
                break;
        }
    }

    private void openCustomLocationFragment() {
        // Registers this fragment so a newly saved location comes back to onLocationSelected.
        CustomLocationFragment fragment = openFragment(CustomLocationFragment.class, null, true, false);
        fragment.setListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setRightIcon(R.drawable.o);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listView = new HorizontalListView(getContext());
        listView.setLayoutParams(params);

        adapter = new LocationAdapter();
        listView.setAdapter(adapter);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F)));
        listView.removeDivider();
        listView.setShowHeaderDivider(true);
        // Pull-to-refresh is off, but the refresh listener is still set so onLoadMore receives
        // load-more events.
        listView.setEnableRefresh(false);
        listView.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
        // The first page is requested while the view is still being built.
        locationListPresenter.loadFirstPage();

        return listView;
    }

    @Override
    protected void onRightButtonClick() {
        openCustomLocationFragment();
    }

    @Override
    public void removeLocation(CustomLocationParser parser) {
        int index = adapter.removeItem(parser);
        // A negative index is treated as not found, and in that case no row removal is announced.
        if (index >= 0) {
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void showLocations(List<CustomLocationParser> locations, boolean hasMore) {
        // New items are appended when the page has items or the list already has some. If both are
        // empty, the add screen opens instead, so a user with no saved locations goes straight to
        // creating one.
        if ((locations != null && !locations.isEmpty()) || adapter.getDataSize() > 0) {
            adapter.addAll(locations);
            adapter.onDataLoaded(hasMore);
        } else {
            openCustomLocationFragment();
        }
    }

    @Override
    public void onLocationsEmpty() {
        // The presenter calls this before showLocations when a page is marked clear. The old items
        // are dropped, and the page then refills the list, or opens the add screen if it is empty
        // too.
        listView.finishLoadMore();
        adapter.clearItems();
        adapter.onDataLoaded(false);
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        int size = adapter.getDataSize();
        // With no items there is no last id to page from, so nothing is requested.
        if (size <= 0) {
            return true;
        }
        // The last item is passed so the presenter can use its id as the paging bound.
        locationListPresenter.loadMore(adapter.getItem(size - 1));
        return true;
    }

    @Override
    public void hideWait(String tag) {
        // Other tags, such as the removal request's, fall back to the base wait handling.
        if (!"init".equals(tag) && !"loadMoreLocationCustoms".equals(tag)) {
            super.hideWait(tag);
            return;
        }
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    @Override
    public void onLocationSelected(CustomLocationParser parser) {
        // A null parser means the add screen closed without saving. The list then closes without
        // notifying its own listener.
        if (parser != null) {
            if (listener != null) {
                listener.onLocationPicked(parser);
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        CustomLocationParser parser = adapter.getItem(position);
        // Positions without an item are ignored, so nothing is reported and the screen stays open.
        if (parser == null) {
            return;
        }
        if (listener != null) {
            listener.onLocationPicked(parser);
        }
        finish();
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int x, int y) {
        ListSelectDialog dialog = new ListSelectDialog(getContext());
        // Offers a single action with id 1, which editLocationAt handles.
        dialog.addItemFromResource(1, R.string.V8);
        dialog.setListener(which -> editLocationAt(position, which));
        dialog.show();
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {
        locationListPresenter.loadFirstPage();
    }

    @Override
    public void showWait(boolean cancelable, String tag) {
        if (!"init".equals(tag) && !"loadMoreLocationCustoms".equals(tag)) {
            super.showWait(cancelable, tag);
            return;
        }
        // During a list-tagged load, onDataLoaded(true) is called only while the list is empty.
        if (adapter.getDataSize() <= 0) {
            adapter.onDataLoaded(true);
        }
    }

    private static class LocationAdapter extends FooterAdapter<CustomLocationParser> {

        public LocationAdapter() {
        }

        @Override
        public void addItem(CustomLocationParser item) {
            super.addItem(item);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            // Skips holders of other types, positions outside the item list and null items. Only
            // the name is shown.
            if (holder instanceof MessageListAdapter.ItemViewHolder && position >= 0 && position < items.size()) {
                CustomLocationParser parser = items.get(position);
                if (parser == null) {
                    return;
                }
                ((MessageListAdapter.ItemViewHolder) holder).setTitle(parser.getName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(
                ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z2, parent, false);
            MessageListAdapter.ItemViewHolder holder = new MessageListAdapter.ItemViewHolder(view);
            holder.setViewType(6);
            return holder;
        }

        @Override
        public int getItemType(int position) {
            // Every row has the same item type.
            return 0;
        }
    }

    public interface LocationPickedListener {
        void onLocationPicked(CustomLocationParser parser);
    }

    public void setListener(LocationPickedListener listener) {
        this.listener = listener;
    }
}
