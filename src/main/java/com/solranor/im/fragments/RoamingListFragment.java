/*
 * Shows people near a location page by page in a horizontal list with pull-to-refresh and
 * load-more. The first page arrives as JSON in the "list" argument and runs through
 * handlePeopleResponse when the view is created. Later pages come from NearbyPeopleTypeOneAction
 * with the stored location, category and pageIndex. pageIndex is the next page to fetch and grows
 * by one per handled response, while lastRequestedPage blocks asking for the same page twice.
 * Refresh and a category change reset both to zero, and a page-0 response clears the list and
 * scrolls back to the start.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.NearbyPeopleTypeOneAction;
import com.solranor.im.activities.RoamingListActivity;
import com.solranor.im.adapters.SearchResultAdapter;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.OnCategorySelectedListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.parser.UserInfoParser;
import com.solranor.im.components.ListSelectDialog.SelectListener;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.AnalyticsHelper;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingListFragment extends Fragment implements OnCategorySelectedListener,
        SelectListener, ItemClickListener {

    LoadingDialog loadingDialog;
    private SearchResultAdapter adapter;
    private double longitude = 0, latitude = 0;
    private HorizontalListView listView;
    private int categoryId = -1;
    private boolean hasMore;
    /**
     * Set when page 0 arrives and cleared in the same call once the list is scrolled to the first
     * item.
     */
    private boolean scrollToTopPending = false;

    /**
     * Page most recently asked for, or -1 after a failure so the same page can be asked again.
     */
    private int lastRequestedPage;
    private int pageIndex;

    private void handlePeopleResponse(JSONObject result) {
        hideLoading();
        listView.stopLoadingMore();
        listView.stopRefreshing();

        // Page 0 replaces the list rather than appending to it.
        if (pageIndex == 0) {
            scrollToTopPending = true;
            adapter.clearItems();
        }


        // Counted before parsing, so a malformed reply still advances to the next page.
        pageIndex++;
        try {
            hasMore = result.getBoolean("more");
            JSONArray array = result.getJSONArray("peoples");
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = (JSONObject) array.get(i);
                // Each user is cached before being decoded into a list item.
                AccountHelper.cacheUser(user);

                UserInfoParser item = (UserInfoParser) new UserInfoParser().decode(user);
                adapter.addItem(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, so items added before the bad entry still show, and the
        // roaming time below is saved either way.
        adapter.notifyDataSetChanged();

        if (scrollToTopPending) {
            listView.setSelection(0);
            scrollToTopPending = false;
        }

        AccountHelper.saveLastRoamingTime(System.currentTimeMillis());
    }

    private void hideLoading() {
        // Checks isShowing so a call after the dialog is already gone does nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void requestPage() {
        AccountHelper.setRequesting(true);
        showLoading();
        // Fetches pageIndex as it stands; callers set lastRequestedPage beforehand.
        HttpRequestManager.getInstance().attachToCallback(new NearbyPeopleTypeOneAction()
                .setLocation(latitude, longitude)
                .setGender(categoryId)
                .setPage(pageIndex),
                new JsonCallback() {
                    @Override
                    public void onJson(JSONObject response) {
                        loadingDialog.dismiss();
                        // handlePeopleResponse calls hideLoading as well, which finds the dialog
                        // already dismissed.
                        handlePeopleResponse(response);
                    }

                    @Override
                    protected void onMessage(String errorMessage) {
                        loadingDialog.dismiss();
                        listView.stopLoadingMore();
                        listView.stopRefreshing();
                        // pageIndex is unchanged, so clearing the guard lets the next load-more or
                        // next-page tap retry the same page. For example, if page 2 fails,
                        // lastRequestedPage goes from 2 to -1 and the next attempt asks for page 2
                        // again.
                        lastRequestedPage = -1;
                    }
                });
    }

    @Override
    public void onCategorySelected(int position) {
        // The selected position is used directly as the category id.
        setCategory(position);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        UserInfoParser item = adapter.getItem(position);
        long itemId = item.getAccountId();
        // an id of -1 marks the "next page" entry
        if (itemId == -1L) {
            // A -1 id marks the "next page" entry, which fetches pageIndex under the same guard
            // as onLoadMore.
            if (pageIndex != lastRequestedPage) {
                // Unlike onLoadMore, this path does not check hasMore and logs a different event
                // name.
                AnalyticsHelper.logEvent(getActivity(), "wander_next_page");
                lastRequestedPage = pageIndex;
                requestPage();
            }
        } else {
            // Any other entry opens a topic for that account id.
            ActivityLauncher.openTopic(getActivity(), itemId, 8);
        }
    }

    @Override
    public void onItemLongClick(final View view, final int position, final long id) {
    }

    @Override
    public void onSelected(int action) {
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout refreshLayout) {
        // With both set to 0, load-more stays blocked until page 0 comes back and moves pageIndex
        // to 1.
        pageIndex = 0;
        lastRequestedPage = 0;
        requestPage();
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout listView) {
        // Returns true only when a request was started. After the first page pageIndex is 1 and
        // lastRequestedPage is 0, so a load-more asks for page 1. A second load-more before the
        // reply sees 1 == 1 and returns false.
        if (hasMore) {
            if (pageIndex != lastRequestedPage) {
                AnalyticsHelper.logEvent(getActivity(), "nearby_next_page");
                lastRequestedPage = pageIndex;
                requestPage();
                return true;
            }
        }
        return false;
    }

    public void setCategory(int categoryId) {
        // Picking the current category again does nothing.
        if (this.categoryId != categoryId) {
            // Resets paging like a refresh and tells the host activity, which must be a
            // RoamingListActivity for the cast to hold, then fetches page 0.
            this.categoryId = categoryId;
            pageIndex = 0;
            lastRequestedPage = 0;

            ((RoamingListActivity) getActivity()).setCategory(categoryId);
            requestPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.horizontal_list_layout, container, false);

        listView = (HorizontalListView) view.findViewById(R.id.horizontal_list);
        listView.setScrollLeftButtonEnabled(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);

        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);

        // Must be created before handlePeopleResponse runs below, since that calls hideLoading.
        loadingDialog = new LoadingDialog(getActivity());

        Bundle arguments = getArguments();
        longitude = arguments.getDouble("long");
        latitude = arguments.getDouble("lati");
        // the first page was asked with the nearby gender filter (TMapRoamingActivity): the next ones keep it
        categoryId = PropertyStore.getNearbyFilter();

        try {
            // Handles the first page with pageIndex 0, so the list is filled and pageIndex becomes
            // 1. If the JSON fails to parse, the list stays empty and pageIndex stays 0.
            handlePeopleResponse(new JSONObject(arguments.getString("list")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AnalyticsHelper.logEvent(getActivity(), "wander_open");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog still showing when the fragment is destroyed.
        hideLoading();
    }

}
