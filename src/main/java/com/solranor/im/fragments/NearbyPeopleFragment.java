/*
 * Shows a paged list of nearby people for a location passed in the arguments, filtered by a type
 * chosen from a toolbar dropdown. The first page arrives as a JSON string in the arguments and is
 * parsed without a network request. Later pages come from NearbyPeopleTypeOneAction through
 * HttpRequestManager, and every reply goes through parsePeople. The fields page, lastPage and
 * hasMore are shared by load-more, pull-to-refresh and filter changes to decide which page to ask
 * for and whether a request is already pending.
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
import com.solranor.im.actions.NearbyPeopleTypeOneAction;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.parser.UserInfoParser;
import com.solranor.im.providers.DropdownMenu;
import com.solranor.im.providers.DropdownMenu.ItemSelectListener;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPeopleFragment extends BaseToolbarFragment implements ItemSelectListener,
        RefreshListener, OnItemClickListener {
    /**
     * These values are added to the dropdown and are sent, as listType, in the request's gender
     * field; TYPE_UNSET is also the starting filter.
     */
    private static final int TYPE_UNSET = -1;
    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;

    private double latitude = 0, longitude = 0;
    private int listType = TYPE_UNSET;
    private BaseListView listView;
    private com.solranor.im.adapters.SearchResultAdapter peopleAdapter;

    /** Data */
    private boolean hasMore;
    /**
     * Number of pages parsed so far, which is also the page index sent with the next request; 0
     * means the next reply replaces the list.
     */
    private int page;
    /**
     * Page index last requested by load-more; equal to page while that request is outstanding, and
     * -1 after a failed request so it can be retried.
     */
    private int lastPage;
    private boolean loading = false;

    /**
     * Stops the loading dialog and both list indicators, then appends the reply's people, storing
     * each through AccountSimple.insert first. A reply parsed while page is 0 clears the adapter
     * beforehand and scrolls to the top afterwards. If "more" is missing, hasMore keeps its
     * previous value.
     */
    private void parsePeople(JSONObject response) {
        JSONArray peoples;
        UserInfoParser info;
        dismissLoadingDialog();
        listView.finishLoadMore();
        listView.finishRefresh();

        if (page == 0) {
            loading = true;
            peopleAdapter.clearItems();
        }
        // Advanced before parsing, so a reply whose JSON fails still moves paging forward by one.
        page++;

        try {
            hasMore = response.getBoolean("more");
            peoples = response.getJSONArray("peoples");
            for (int j = 0; j < peoples.length(); j++) {
                JSONObject object = (JSONObject) peoples.get(j);
                AccountSimple.insert(object);
                info = new UserInfoParser(object);
                peopleAdapter.addItem(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        peopleAdapter.onDataLoaded(hasMore);
        if (loading) {
            // scroll the list to top
            listView.setSelection(0);
            loading = false;
        }
        PropertyStore.setLocationTime(System.currentTimeMillis());
    }

    private void loadPeople() {
        PropertyStore.setLocationAllowed(true);
        HttpRequestManager.getInstance().attachToFragment(this,
                new NearbyPeopleTypeOneAction()
                        .setLocation(latitude, longitude)
                        .setGender(listType)
                        .setPage(page),
                new JsonCallback() {
                    @Override
                    public void onJson(JSONObject response) {
                        parsePeople(response);
                    }

                    @Override
                    protected void onMessage(String message) {
                        listView.finishLoadMore();
                        listView.finishRefresh();
                        // Setting -1 makes page differ from lastPage again, so the next load-more
                        // asks for the same page.
                        lastPage = -1;
                    }
                });
    }

    /**
     * @param which {@link DropdownMenu}
     */
    @Override
    public void onItemSelected(int which) {
        setListType(which);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r2, container, false);
        listView = view.findViewById(R.id.M2);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F)));
        listView.setScrollLeftButtonEnabled(true);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        peopleAdapter = new com.solranor.im.adapters.SearchResultAdapter(this);
        listView.setAdapter(peopleAdapter);

        Bundle intent = getArguments();
        longitude = intent.getDouble("long");
        latitude = intent.getDouble("lati");
        try {
            // Parsed while page is still 0, so the initial list fills the adapter and leaves page
            // at 1 without any request.
            parsePeople(new JSONObject(intent.getString("list")));
        } catch (JSONException je) {
            je.printStackTrace();
        }

        DropdownMenu menuDetail = new DropdownMenu(getActivity(), 1);
        menuDetail.setTintRemoved(true);
        menuDetail.setDirection(1);
        // The three TYPE values are attached here. R.drawable.He, set just below, is the icon
        // updateHeaderIcon uses for TYPE_UNSET, the starting listType.
        menuDetail.addItem(R.drawable.l2, R.string.Af, TYPE_UNSET);
        menuDetail.addItem(R.drawable.s2, R.string.I7, TYPE_FIRST);
        menuDetail.addItem(R.drawable.k2, R.string.J7, TYPE_SECOND);
        menuDetail.setListener(this);
        setRightListener(menuDetail);
        setRightIcon(R.drawable.He); // default

        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void buildToolbar(LayoutInflater inflater, ViewGroup container) {
        super.buildToolbar(inflater, container);
        // Clearing the tint lets the filter icons set by updateHeaderIcon show in their own
        // colors.
        getRightButton().setImageTintList(null);
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout listLayout) {
        // Returns false, starting nothing, when the server reported no more pages or the current
        // page is already requested. Example: after the initial list, page is 1 and lastPage 0, so
        // a call sets lastPage to 1 and sends. A second call before the reply sees 1 == 1 and
        // returns false.
        if (!hasMore || page == lastPage) {
            return false;
        }
        lastPage = page;
        loadPeople();
        return true;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout listLayout) {
        // lastPage is reset with page, so load-more resumes from the refreshed first page.
        page = 0;
        lastPage = 0;
        loadPeople();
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
    public void onItemClick(View listView, int viewId, int position) {
        UserInfoParser item = peopleAdapter.getItem(position);
        if (item == null) {
            return;
        }

        long accountId = item.getAccountId();
        // An entry with account id -1 opens no profile; tapping it requests the current page again
        // with the current filter.
        if (accountId == -1) {
            loadPeople();
            return;
        }

        ActivityLauncher.openAccountDetail(getActivity(), accountId, 8);
    }

    @Override
    public void onItemLongClick(View listView, int viewId, int position, int font, int cover) {
    }

    public void setListType(int which) {
        // Choosing the type already in use does nothing. A new type restarts paging at page 0 so
        // the reply replaces the list, swaps the toolbar icon and reloads.
        if (listType != which) {
            listType = which;
            page = 0;
            lastPage = 0;
            updateHeaderIcon(which);
            loadPeople();
        }
    }

    public void updateHeaderIcon(int which) {
        if (which == TYPE_FIRST) {
            setRightIcon(R.drawable.le);
        } else if (which == TYPE_SECOND) {
            setRightIcon(R.drawable.Ie);
        } else {
            setRightIcon(R.drawable.He);
        }
    }
}
