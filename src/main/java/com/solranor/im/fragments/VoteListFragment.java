/*
 * Shows a paged list of votes fetched by SelectVote, optionally restricted to a group, and opens a
 * vote's detail screen on tap. Arguments set the range ("list_type") and, for list type 1, the
 * group. A full load clears the adapter and asks from the start, while a load-more asks from the
 * id of the last item shown. Each response can set "more" and "clear", appends its "votes", and
 * moves lastVoteId to the new last item. Meanwhile pendingVoteId remembers which start id was
 * already requested, so the same page is not fetched twice.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.SelectVote;
import com.solranor.im.activities.VoteDetailActivity;
import com.solranor.im.adapters.VoteAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.parser.ConversationParser;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteListFragment extends BaseFragment implements HorizontalRefreshLayout.RefreshListener, OnItemClickListener {
    public static final int MODE_IDLE = 0;
    public static final int MODE_LOADING = 1;
    public static final int MODE_DONE = 2;
    private VoteAdapter adapter;
    private Handler handler;
    private int listType;
    private long groupId;
    BaseListView listView;
    /**
     * Id of the last item in the adapter after the latest success, or 0 when the adapter is empty.
     */
    private int lastVoteId;
    /**
     * Start id of the last load-more sent; full loads and failures reset it to 0 so the same page
     * can be requested again.
     */
    private int pendingVoteId;
    private boolean hasMore;

    static VoteAdapter getAdapter(VoteListFragment voteListFragment) {
        return voteListFragment.adapter;
    }

    static void setLastVoteId(VoteListFragment voteListFragment, int voteId) {
        voteListFragment.lastVoteId = voteId;
        return;
    }

    static void setHasMore(VoteListFragment voteListFragment, boolean hasMore) {
        voteListFragment.hasMore = hasMore;
        return;
    }

    private void reloadVotes() {
        loadVotes(-1);
        return;
    }

    private void loadVotesFrom(int voteId) {
        this.pendingVoteId = voteId;
        loadVotes(voteId);
        return;
    }

    /** Loads votes starting after the given id, or from the start (clearing the list) when it is -1. */
    private void loadVotes(int minVoteId) {
        if (minVoteId == -1) {
            this.adapter.clearItems();
            this.pendingVoteId = 0;
        }
        SelectVote selectVote = new SelectVote();
        // The group filter is sent only for list type 1 with a nonzero group; other types query by
        // range alone.
        if (this.listType == 1 && this.groupId != 0) {
            selectVote.setGroupId(this.groupId);
        }
        if (minVoteId != -1) {
            selectVote.setMin(minVoteId);
        }
        selectVote.setRange(this.listType).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String message) {
                // Resetting pendingVoteId lets the next scroll retry the same start id. Both
                // finish calls run because one handler serves refresh and load-more alike.
                VoteListFragment.this.pendingVoteId = 0;
                VoteListFragment.this.listView.finishRefresh();
                VoteListFragment.this.listView.finishLoadMore();
            }

            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    VoteListFragment.setHasMore(VoteListFragment.this, response.getBoolean("more"));
                    // With "clear" set, the adapter is emptied before the new votes are appended,
                    // so even a load-more response can replace the whole list.
                    if (response.getBoolean("clear")) {
                        VoteListFragment.getAdapter(VoteListFragment.this).clearItems();
                    }
                    JSONArray votes = response.getJSONArray("votes");
                    for (int i = 0; i < votes.length(); i++) {
                        VoteListFragment.getAdapter(VoteListFragment.this).add(new ConversationParser(votes.getJSONObject(i)));
                    }
                    VoteListFragment.getAdapter(VoteListFragment.this).notifyDataSetChanged();
                    // Example: if the last vote now shown has id 120, lastVoteId becomes 120; an
                    // empty adapter sets 0.
                    if (VoteListFragment.getAdapter(VoteListFragment.this).getItemCount() == 0) {
                        VoteListFragment.setLastVoteId(VoteListFragment.this, 0);
                    } else {
                        VoteListFragment voteListFragment = VoteListFragment.this;
                        VoteListFragment.setLastVoteId(voteListFragment, VoteListFragment.getAdapter(voteListFragment).getItem(VoteListFragment.getAdapter(VoteListFragment.this).getItemCount() - 1).getId());
                    }
                    VoteListFragment.this.listView.finishRefresh();
                    VoteListFragment.this.listView.finishLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    VoteListFragment.this.pendingVoteId = 0;
                    VoteListFragment.this.listView.finishRefresh();
                    VoteListFragment.this.listView.finishLoadMore();
                }
            }
        }).send();
        return;
    }

    public void notifyItemChanged(int voteId) {
        this.adapter.refreshVote(voteId);
        return;
    }

    @Override
    public void onPositionChanged(int state) {
    }

    /**
     * Public full reload, the same as the refresh gesture but run at once rather than posted.
     */
    public void refresh() {
        loadVotes(-1);
        return;
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout horizontalRefreshLayout) {
        // Example: after loadVotesFrom(120), pendingVoteId is 120, so a second scroll before the
        // reply still sees lastVoteId 120 and is refused. If the reply adds no votes, lastVoteId
        // stays 120 and load-more stays blocked until a refresh or an error resets pendingVoteId.
        // An empty list has lastVoteId 0, equal to the reset pendingVoteId, so it never loads
        // more.
        if (!this.hasMore || this.lastVoteId == this.pendingVoteId) {
            return false;
        }
        loadVotesFrom(this.lastVoteId);
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.listType = arguments.getInt("list_type");
            // A zero "groupID" is treated as no group.
            if (this.listType == 1 && arguments.getLong("groupID") != 0) {
                this.groupId = arguments.getLong("groupID");
            }
        }
        View inflate = layoutInflater.inflate(R.layout.v4, viewGroup, false);
        this.listView = (BaseListView) inflate.findViewById(R.id.v7);
        this.listView.setDivider(R.drawable.dj);
        this.listView.setShowEndDivider(true);
        this.listView.setScrollLeftButtonEnabled(true);
        this.listView.setShowHeaderDivider(true);
        this.listView.setRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimension(R.dimen.F)));
        this.adapter = new VoteAdapter();
        BaseListView baseListView = this.listView;
        baseListView.setAdapter(this.adapter);
        // The handler is created on the thread running onCreateView, so the reload that onRefresh
        // posts runs on that thread's looper after the refresh callback returns.
        this.handler = new Handler();
        loadVotes(-1);
        return inflate;
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("voteID", this.adapter.getIdAt(position));
        ActivityLauncher.launchActivityForResult(getActivity(), VoteDetailActivity.class, 1, bundle);
        return;
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int x, int y) {
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout horizontalRefreshLayout) {
        this.handler.post(() -> reloadVotes());
        return;
    }
}
