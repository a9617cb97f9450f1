/*
 * Shows the account's recent visitors as a paged horizontal list, with pull-to-refresh and
 * load-more. loadVisits sends a request for page requestedPage. Its callback passes the JSON to
 * handleVisits, which adds the visitors and advances loadedPage, and then stops both refresh
 * indicators. onLoadMore and onRefresh only change the shared page counters and hasMore and then
 * call loadVisits. A tapped visitor opens that account's profile.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.VisitListAction;
import com.solranor.im.adapters.SearchResultAdapter;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.OnCategorySelectedListener;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.parser.UserInfoParser;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentVisitorFragment extends Fragment implements ItemClickListener,OnCategorySelectedListener {
	
		HorizontalListView visitorList;
	    LoadingDialog loadingDialog;
	    private SearchResultAdapter adapter;
	    /**
	     * Taken from the "more" flag of the last handled response; onLoadMore only requests
	     * another page when it is true.
	     */
	    private boolean hasMore;
	    /**
	     * Number of responses handled since the last refresh. A value of 0 makes the next response
	     * replace the list instead of adding to it.
	     */
	    private int loadedPage = 0;
	    /**
	     * Page number sent by loadVisits.
	     */
	    private int requestedPage = 0;
	    /**
	     * Set when a page-0 response clears the list, and cleared again once the list has been
	     * scrolled back to the first item.
	     */
	    private boolean scrollToTop = false;
	    
	    /**
	     * Sets up the list and its adapter, then loads page 0 right away.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	    	View view=inflater.inflate(R.layout.horizontal_list_layout, container, false);
	        visitorList = (HorizontalListView)view.findViewById(R.id.horizontal_list);
	        visitorList.setOnItemClickListener(this);
	        visitorList.setScrollLeftButtonEnabled(true);
	        visitorList.setRefreshListener(this);
	        adapter = new SearchResultAdapter(this);
	        visitorList.setAdapter(adapter);
	        loadingDialog = new LoadingDialog(getActivity());
	        loadVisits();
	        return view;
	    }
	    
	    @Override
	    public void onItemClick(View view, int index, long itemId) {
	        long accountId = adapter.getItem(index).getAccountId();
	        ActivityLauncher.openProfile(getActivity(),accountId,10);
	    }

	    @Override
	    public void onItemLongClick(View view, int index, long itemId) {
	        
	    }
	    
	    /**
	     * Both guards keep the dialog from being shown twice or dismissed when it isn't showing.
	     */
	    private void showLoading() {
	        if (!loadingDialog.isShowing()) {
	            loadingDialog.show();
	        }
	    }
	    
	    private void hideLoading() {
	        if (loadingDialog.isShowing()) {
	            loadingDialog.dismiss();
	        }
	    }

	    private void loadVisits() {
	        showLoading();
	        HttpRequestManager.getInstance().attachToCallback(new VisitListAction().setPage(requestedPage), new JsonCallback(){

	            // On failure loadedPage stays unchanged, so it equals requestedPage and onLoadMore
	            // keeps returning false until onRefresh resets both counters.
	            @Override
	            protected void onMessage(String ex) {
	                loadingDialog.dismiss();
	                visitorList.stopRefreshing();
	                visitorList.stopLoadingMore();
	            }

	            @Override
	            public void onJson(JSONObject response) {
	                // Dismissed here before handleVisits runs, so the hideLoading call inside it
	                // finds the dialog already closed. Both indicators are stopped because the
	                // same callback serves refresh and load-more.
	                loadingDialog.dismiss();
	                handleVisits(response);
	                visitorList.stopRefreshing();
	                visitorList.stopLoadingMore();
	            }
	        });
	    }
	    
	    /**
	     * If "more" is missing, the exception comes before any visitor is added and hasMore keeps
	     * its old value. If a later entry fails to parse, the entries before it stay in the list.
	     * In both cases the list is still notified and the check time is still updated.
	     */
	    private void handleVisits(JSONObject response) {
	        hideLoading();
	        
	        if (loadedPage == 0) {
	            scrollToTop = true;
	            adapter.clearItems();
	        }
	        loadedPage++;
	        
	        try {
	            hasMore = response.getBoolean("more");
	            JSONArray visits = response.getJSONArray("visits");
	            for (int i = 0; i < visits.length(); i++) {
	                JSONObject visitor = (JSONObject) visits.get(i);
	                // Each visitor's JSON is stored through AccountHelper before it is parsed for
	                // display.
	                AccountHelper.saveAccount(visitor);
	                UserInfoParser item = new UserInfoParser(visitor, false);
	                // The introduction line is replaced by the visit time, with the date and the
	                // hour:minute on two lines.
	                item.setIntroduction(TimeFormatter.formatFullDate(item.getTimestamp()) + "\n" + TimeFormatter.formatHourMinute(item.getTimestamp()));
	                adapter.addItem(item);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        adapter.notifyDataSetChanged();
	        if(scrollToTop){
	            visitorList.setSelection(0);
	            scrollToTop = false;
	        }
	        // Recorded after every handled response, including the ones that only add another
	        // page.
	        AccountHelper.setVisitorsCheckTime(System.currentTimeMillis());
	    }
	    
	    @Override
	    public boolean onLoadMore(HorizontalRefreshLayout refreshView) {
	        // Example: after the first page, requestedPage is 0 and loadedPage is 1, so page 1 is
	        // requested and requestedPage becomes 1. Until that response raises loadedPage to 2,
	        // the two are equal, so repeated calls return false and send no duplicate request.
	        boolean loading = (hasMore && requestedPage != loadedPage);
	        if (loading) {
	            requestedPage = loadedPage;
	            loadVisits();
	        }
	        return loading;
	    }

	    @Override
	    public void onRefresh(HorizontalRefreshLayout refreshView) {
	        // Resetting to 0 makes handleVisits clear the list. requestedPage is reset as well,
	        // so the request asks for page 0.
	        loadedPage = 0;
	        requestedPage = 0;
	        loadVisits();
	    }

	    @Override
	    public void onPositionChanged(int y) {
	        
	    }

	    /**
	     * Closes the dialog if a request is still pending when the fragment is destroyed.
	     */
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        hideLoading();
	    }


}
