/*
 * Lists people near the device's location in a paged, horizontally refreshing list, and opens an
 * account's details on tap. Every load goes through loadPeople. It is guarded by the loading flag,
 * obtains a location from LocationHelper and sends a LocationPeoplesAction for the current page.
 * refreshCallback handles first loads and refreshes, loadMoreCallback handles paging, and both
 * feed parsePeople. page counts the pages already parsed; resetAndLoad or a refresh sets it back
 * to 0, which makes the next parsed reply replace the list. filterOnline mirrors the stored
 * location-allowed flag, and while it is false an empty view replaces the list and nothing is
 * loaded.
 */
package com.solranor.im.fragments;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.CloseNearby;
import com.solranor.im.actions.LocationPeoplesAction;
import com.solranor.im.adapters.SearchResultAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.LocationHelper;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.parser.UserInfoParser;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPeopleFragment2 extends BaseToolbarFragment implements OnItemClickListener, HorizontalRefreshLayout.RefreshListener {
    public static final int LOAD_NONE = 0;
    public static final int LOAD_RESET = 1;
    private static final int MODE_FIRST = 1;
    private static final int MODE_REFRESH = 2;
    private static final int MODE_MORE = 3;
    private BaseListView listView;
    private SearchResultAdapter adapter;
    private View emptyView;
    /**
     * Set from the "more" field of each parsed reply; onLoadMore sends nothing while it is false.
     */
    private boolean hasMore = false;
    /**
     * Number of pages parsed so far, and so the page index sent next: 0 on a fresh load, 1 after
     * the first page arrives, and so on.
     */
    private int page = 0;

    private int filterGender = -1;
    private int filterMinAge = -1;
    private int filterMaxAge = -1;
    private int filterDistance = -1;
    /**
     * Starts true but is overwritten from PropertyStore.isLocationAllowed in createContentView
     * before any load.
     */
    private boolean filterOnline = true;

    /**
     * True from the moment loadPeople starts a request until the handler's onFinish runs, or until
     * the no-location branch clears it. While it is true, further loads are dropped.
     */
    private boolean loading = false;
    private SparseIntArray emptyIcons = new SparseIntArray();

    /**
     * For a load-more that fails or returns nothing, page stays (it advances only on a parsed
     * page), so the next load-more asks for the same page. loading is cleared in onFinish.
     */
    private BaseResponseHandler loadMoreCallback = new BaseResponseHandler() {
        @Override
        public void onFinish() {
            loading = false;
        }

        @Override
        protected void onError(String message) {
            listView.finishLoadMore();
        }

        @Override
        protected void onSuccess(JSONObject json) {
            parsePeople(json);
            listView.finishLoadMore();
        }

        @Override
        public void onEmpty() {
            listView.finishLoadMore();
        }
    };

    /**
     * Used for first loads and refreshes. Failures and empty replies stop the indicator and call
     * onDataLoaded(false), but they do not clear the items already shown.
     */
    private BaseResponseHandler refreshCallback = new BaseResponseHandler() {
        @Override
        public void onFinish() {
            loading = false;
        }

        @Override
        protected void onError(String message) {
            listView.finishRefresh();
            adapter.onDataLoaded(false);
        }

        @Override
        protected void onSuccess(JSONObject json) {
            listView.finishRefresh();
            parsePeople(json);
        }

        @Override
        public void onEmpty() {
            listView.finishRefresh();
            adapter.onDataLoaded(false);
        }
    };
    /**
     * Set when a page-0 reply replaces the list and consumed at the end of the same parse, so the
     * list jumps back to its start only after the new items are added.
     */
    private boolean scrollToTop = false;

    public NearbyPeopleFragment2() {
        emptyIcons.clear();
        emptyIcons.append(-1, R.drawable.He);
        emptyIcons.append(0, R.drawable.le);
        emptyIcons.append(1, R.drawable.Ie);
    }

    /**
     * All five values must match. applyFilter uses this to skip saving and reloading when nothing
     * changed.
     */
    private boolean isSameFilter(int filterGender, int filterMinAge, int filterMaxAge, int distance, boolean filterOnline) {
        return this.filterGender == filterGender && this.filterMinAge == filterMinAge && this.filterMaxAge == filterMaxAge && this.filterDistance == distance && this.filterOnline == filterOnline;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.T3, container, false);
        listView = v.findViewById(R.id.y6);
        listView.setScrollLeftButtonEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setRefreshListener(this);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0,
                ResourceUtils.getDimen(R.dimen.F)));

        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);

        emptyView = v.findViewById(R.id.u6);
        emptyView.findViewById(R.id.M0).setOnClickListener(this::onEmptyButtonClick);

        // Without location permission the empty view is shown and no request is sent.
        // updateEmptyState(false) also saves the flag again and sends CloseNearby.
        filterOnline = PropertyStore.isLocationAllowed();
        setRightIcon(R.drawable.G);

        if (!filterOnline) {
            updateEmptyState(false);

            return v;
        }

        // The saved filter is restored before resetAndLoad, because the request reads these
        // fields.
        PropertyStore.NearbyFilter filter = PropertyStore.getPeopleFilter();
        filterGender = filter.minAge;
        filterMinAge = filter.maxAge;
        filterMaxAge = filter.gender;
        filterDistance = filter.distance;

        resetAndLoad();

        return v;
    }

    @Override
    protected void onRightButtonClick() {
        AgeFilterFragment fragment = new AgeFilterFragment();
        // applyFilter is the callback through which this fragment receives the values chosen
        // there.
        fragment.configure(filterGender, filterMinAge, filterMaxAge, filterDistance, this::applyFilter);

        addFragment(fragment, null, true, false);
    }

    private void parsePeople(JSONObject data) {
        try {
            hasMore = data.getBoolean("more");

            JSONArray jsonItems = data.getJSONArray("peoples");

            // A page-0 reply replaces the list instead of appending to it.
            if (page == 0) {
                scrollToTop = true;
                adapter.clearItems();
                adapter.onDataLoaded(hasMore);
            }

            // page advances only after both "more" and "peoples" have parsed, so a reply missing
            // either leaves the same page to be requested again. For example, after pages 0 and 1
            // have arrived, page is 2.
            page++;

            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jItem = (JSONObject) jsonItems.get(i);

                AccountSimple.insert(jItem);

                UserInfoParser item = new UserInfoParser(jItem);
                adapter.addItem(item);
            }

            adapter.onDataLoaded(hasMore);

            if (scrollToTop) {
                listView.setSelection(0);
                scrollToTop = false;
            }

            // The location time is recorded only when the whole reply parsed without a
            // JSONException.
            PropertyStore.setLocationTime(System.currentTimeMillis());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void resetAndLoad() {
        // Clears the list and marks more data as expected before the first request, so the page-0
        // reply starts from an empty list. If a request is already in flight, loadPeople drops
        // this one.
        hasMore = true;
        page = 0;
        adapter.clearItems();
        adapter.onDataLoaded(true);
        loadPeople(MODE_FIRST);
    }

    private void onEmptyButtonClick(View view) {
        // Treats the button as granting location use: it saves the allowed flag, swaps the empty
        // view for the list and loads from page 0.
        filterOnline = true;
        updateEmptyState(filterOnline);

        resetAndLoad();
    }

    private void applyFilter(int gender, int minAge, int maxAge, int distance, boolean online) {
        // Nothing happens when all five values are unchanged. Otherwise the values are stored in
        // the fields and in PropertyStore, and the list reloads only if online is true; with
        // online false the empty view is shown instead.
        if (!isSameFilter(gender, minAge, maxAge, distance, online)) {
            filterGender = gender;
            filterMinAge = minAge;
            filterMaxAge = maxAge;
            filterDistance = distance;
            filterOnline = online;

            // save it for later use
            PropertyStore.NearbyFilter filter = new PropertyStore.NearbyFilter();
            filter.minAge = filterGender;
            filter.maxAge = filterMinAge;
            filter.gender = filterMaxAge;
            filter.distance = filterDistance;

            PropertyStore.setPeopleFilter(filter);
            updateEmptyState(filterOnline);

            if (filterOnline) {
                resetAndLoad();
            }
        }
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout refreshLayout) {
        // Returns true whenever more pages are expected, even if loadPeople then drops the request
        // because one is already running.
        if (hasMore) {
            loadPeople(MODE_MORE);
            return true;
        } else {
            return false;
        }
    }

    private void loadPeople(int flag) {
        if (loading) {
            // A dropped refresh must still stop the refresh indicator; a dropped load-more is left
            // as it is.
            if (flag == MODE_REFRESH) {
                listView.finishRefresh();
            }
            return;
        }

        loading = true;

        // A refresh restarts from page 0 so that parsePeople replaces the list. MODE_FIRST relies
        // on resetAndLoad having already set page to 0.
        if (flag == MODE_REFRESH) {
            page = 0;
        }

        LocationHelper.instance.requestLocation(true, true, new LocationHelper.LocationListener() {
            @Override
            public MvpView getOwner() {
                return NearbyPeopleFragment2.this;
            }

            @Override
            public void onLocation(Location location) {
                // A missing location, or one at exactly latitude 0 and longitude 0, counts as no
                // location; 0.0, 12.5 still sends a request. The page, filters and handler are
                // read when the location arrives, not when loadPeople was called.
                if (location != null && (location.getLongitude() != 0
                        || location.getLatitude() != 0)) {
                    new LocationPeoplesAction().setLocation(location.getLatitude(), location.getLongitude())
                            .setPage(page).setGender(filterGender).setMarriage(filterMinAge).setFromAge(filterMaxAge)
                            .setToAge(filterDistance).prepare(flag == MODE_MORE ? loadMoreCallback : refreshCallback)
                            .send();
                } else if (adapter != null) {
                    // Without a location, a load-more only stops its indicator and keeps the list,
                    // while a first load or refresh empties the list. loading is cleared here
                    // because no handler will run.
                    if (flag == MODE_MORE) {
                        listView.finishLoadMore();
                    } else {
                        adapter.clearItems();
                        adapter.onDataLoaded(false);
                        listView.finishRefresh();
                    }
                    loading = false;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        UserInfoParser item = adapter.getItem(position);

        // A null item is ignored, so nothing opens for that tap.
        if (item == null) return;

        long id = item.getAccountId();

        ActivityLauncher.openAccountDetail(getActivity(), id, 7);
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int itemId, int alignment) {

    }

    @Override
    public void onRefresh(HorizontalRefreshLayout refreshLayout) {
        loadPeople(MODE_REFRESH);
    }

    private void updateEmptyState(boolean allowed) {
        // The flag is saved first on every call, so the last call decides what the next
        // createContentView sees.
        PropertyStore.setLocationAllowed(allowed);

        // When not allowed, the list is emptied, the filter button hidden and the empty view
        // shown, and a CloseNearby action is sent. The empty view's background is decoded through
        // ImageCompressor with 400 by 400, and only while the fragment is attached to an activity.
        if (!allowed) {
            adapter.clearItems();
            adapter.onDataLoaded(false);

            hideRightButton();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                Resources resources = getActivity().getResources();
                emptyView.setBackground(new BitmapDrawable(resources, ImageCompressor.decodeSampledResource(resources, R.drawable.sg, 400, 400)));
            }

            new CloseNearby().send();

            return;
        }

        // When allowed, the filter button and list come back. Nothing is loaded here, so callers
        // start their own reload.
        setRightIcon(R.drawable.G);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onPositionChanged(int position) {

    }
}
