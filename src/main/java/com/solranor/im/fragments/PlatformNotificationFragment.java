/*
 * Builds the refreshable list in code and loads the first page when the view is created;
 * pull-to-refresh loads the first page again. Load-more asks for the page after the last notice's
 * id while the server last reported more. A click branches on the adapter's action: the first
 * action opens the article by id, and the fourth stores the notice id and opens the reason input
 * for a result. The result handler sends the refusal with that stored id and removes the row once
 * the server answers.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.actions.RefuseMediaInformAction;
import com.solranor.im.actions.SelectMediaInform;
import com.solranor.im.activities.PostDetailActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.adapters.DetailAdapter;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.NotifyItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The older media account (platform) notices: the account's review notices (SelectMediaInform,
 * "informs" paged by the last notice's id) in DetailAdapter's rows. A notice's article opens in the
 * reader; its more button refuses it with a reason typed in the vertical input screen
 * (RefuseMediaInformAction), which takes it off the list.
 */
public class PlatformNotificationFragment extends BaseToolbarFragment<Lifecycle>
        implements OnItemClickListener, HorizontalRefreshLayout.RefreshListener {
    /**
     * This request code lets onActivityResult tell the reason input's result apart from others.
     */
    private static final int REQUEST_REASON = 1;
    private HorizontalListView listView;
    private DetailAdapter adapter;
    private boolean hasMore;
    /**
     * Id of the notice being refused. It is stored before the input opens because the returned
     * intent carries only the text.
     */
    private int refusedId;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hideRightButton();
        listView = new HorizontalListView(getContext());
        adapter = new DetailAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setRefreshListener(this);
        loadNotices(0);
        return listView;
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * A min of 0 fetches the first page and replaces the list. Any other value is the id of the
     * notice after which the next page is fetched.
     */
    private void loadNotices(final int min) {
        HttpRequestManager.getInstance().attachToFragment(this, new SelectMediaInform().setMin(min),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject json) {
                        if (min == 0) {
                            adapter.clear();
                        }
                        JSONArray informs = json.optJSONArray("informs");
                        // A missing informs array adds nothing, though a first-page load has
                        // already cleared the list above.
                        for (int i = 0; informs != null && i < informs.length(); i++) {
                            adapter.addItem(new NotifyItem(informs.optJSONObject(i)));
                        }
                        // A missing more flag reads as false, which makes onLoadMore decline from
                        // then on.
                        hasMore = json.optBoolean("more");
                        adapter.notifyDataSetChanged();
                    }

                    // Stops both the refresh and the load-more indicators, whichever kind of load
                    // ran.
                    @Override
                    public void onFinish() {
                        listView.finishRefresh();
                        listView.finishLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {
        loadNotices(0);
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        // Returning false tells the layout no load started: either the server reported no more, or
        // the list is empty and has no last id to page from.
        if (!hasMore || adapter.getItemCount() == 0) {
            return false;
        }
        loadNotices(adapter.getIdAt(adapter.getItemCount() - 1));
        return true;
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onItemClick(View view, int action, int position) {
        NotifyItem item = adapter.getItem(position);
        if (action == DetailAdapter.ACTION_FIRST) {
            Bundle args = new Bundle();
            args.putLong("id", item.getArticle().getId());
            ActivityLauncher.start(getActivity(), PostDetailActivity.class, false, args);
        } else if (action == DetailAdapter.ACTION_FOURTH) {
            refusedId = item.getId();
            VerticalInputActivity.startForResult(this, REQUEST_REASON, "", null, 0, 200, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, sends no refusal.
        if (requestCode == REQUEST_REASON && resultCode == Activity.RESULT_OK && data != null) {
            // Copied into a final local so the callback removes the notice that was refused, even
            // if another refusal overwrites refusedId before the answer arrives.
            final int id = refusedId;
            HttpRequestManager.getInstance().attachToFragment(this,
                    new RefuseMediaInformAction().setId(id).setReason(data.getStringExtra("text")),
                    new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onJson(JSONObject json) {
                            adapter.removeItemById(id);
                        }
                    });
        }
    }
}
