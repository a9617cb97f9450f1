/*
 * Shows a paged list of visit records loaded by VisitListAction, with pull-to-refresh and
 * load-more. Each reply goes through parseVisits, which appends rows and advances page.
 * requestedPage holds the page last asked for, and together with page it keeps load-more from
 * sending the same page twice. The first request starts while the view is built, and a tap opens
 * the visitor's account detail.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout.RefreshListener;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.VisitListAction;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.parser.UserInfoParser;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visit Log
 */

public class VisitListFragment extends BaseToolbarFragment implements RefreshListener, OnItemClickListener {
    private static final int FIRST_PAGE = 0;
    private BaseListView listView;
    private com.solranor.im.adapters.SearchResultAdapter visitAdapter;

    /** Data */
    private boolean hasMore;
    /**
     * Pages received so far, and so the index of the next page to ask for.
     */
    private int page = FIRST_PAGE;
    /**
     * Page index sent with the next request; equals page while a load-more is outstanding.
     */
    private int requestedPage = 0;
    private boolean refreshing = false;

    /**
     * A reply parsed while page is FIRST_PAGE clears the adapter first and scrolls to the top
     * after the rows are added. Every reply advances page by one, even if its JSON fails part-way.
     * Each visitor is stored through AccountSimple.insert before being added.
     */
    private void parseVisits(@NonNull JSONObject response) {
        JSONArray visits;
        UserInfoParser info;
        dismissLoadingDialog();

        if (page == FIRST_PAGE) {
            refreshing = true;
            visitAdapter.clearItems();
        }
        page++;

        try {
            hasMore = response.getBoolean("more");
            visits = response.getJSONArray("visits");
            for (int j = 0; j < visits.length(); j++) {
                JSONObject object = (JSONObject) visits.get(j);
                AccountSimple.insert(object);
                info = new UserInfoParser(object, false);
                visitAdapter.addItem(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        visitAdapter.onDataLoaded(hasMore);
        if (refreshing) {
            listView.setSelection(0); // scroll the list to top
            refreshing = false;
        }
        PropertyStore.setLocationTime(System.currentTimeMillis());
    }

    /**
     * @param indicator 0 for the initial load (shows the loading dialog), 1 for refresh, 2 for load more
     */
    private void loadVisits(int indicator) {
        // Only the initial load shows the loading dialog. Refresh and load-more use the list's own
        // indicators, which onFinish stops along with the dialog.
        if (indicator == 0) {
            showLoading();
        }
        HttpRequestManager.getInstance().attachToFragment(this,
                new VisitListAction().setPage(requestedPage),
                new JsonCallback() {
                    @Override
                    public void onJson(JSONObject response) {
                        parseVisits(response);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        listView.finishRefresh();
                        listView.finishLoadMore();
                    }
                });
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r2, container, false);
        listView = view.findViewById(R.id.M2);
        listView.setOnItemClickListener(this);
        listView.setScrollLeftButtonEnabled(true);
        listView.setRefreshListener(this);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0,
                ResourceUtils.getDimen(R.dimen.F)));

        visitAdapter = new com.solranor.im.adapters.SearchResultAdapter(this);
        listView.setAdapter(visitAdapter);
        // The first request is sent here, after listView is assigned, which onFinish needs.
        loadVisits(0);
        hideRightButton();

        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout listLayout) {
        // Example: after the first reply, page is 1 and requestedPage 0, so load-more sets
        // requestedPage to 1 and sends. A second call before the reply sees 1 == 1 and returns
        // false. It also returns false once the server reports no more pages.
        if (!hasMore || requestedPage == page) {
            return false;
        }
        requestedPage = page;
        loadVisits(2);
        return true;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout listLayout) {
        // Resets both counters so the reply is parsed as the first page and replaces the list.
        page = FIRST_PAGE;
        requestedPage = FIRST_PAGE;
        loadVisits(1);
    }

    @Override
    public void onPositionChanged(int currentState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onItemClick(View adapterView, int viewId, int position) {
        UserInfoParser item = visitAdapter.getItem(position);
        if (item == null) {
            return;
        }

        long accountId = item.getAccountId();
        ActivityLauncher.openAccountDetail(getActivity(), accountId, 10);
    }

    @Override
    public void onItemLongClick(View adapterView, int position, int itemId, int viewNickname, int viewCover) {
    }
}
