/*
 * Shows the accounts that forwarded a moment, each row with the account's avatar, a name formatted
 * through LinkHandler, the time and the comment. Tapping a row opens that account's detail page.
 * onViewCreated hands the moment id from the arguments to the presenter. onLoadMore asks for the
 * next page through onCreate, and onRefresh restarts from the first page through onResume2.
 * Results arrive in showFirstPage or appendPage, which write straight into the adapter's forwards
 * list and account map and then redraw the list.
 */
package com.solranor.im.mvp.moment.forward;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.holders.MomentDetailCommentHolder;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.solranor.im.utils.Tuples;

public class MomentForwardFragment extends BaseToolbarFragment<MomentForwardContract.ForwardPresenter> implements MomentForwardContract.ForwardView, HorizontalRefreshLayout.RefreshListener, OnItemClickListener {
    private static final String MOMENT_ID_KEY = "moment_id";
    /**
     * Created with the fragment, so it exists before createContentView and before any presenter
     * callback.
     */
    private final ForwardAdapter adapter = new ForwardAdapter(this);
    private HorizontalListView listView;

    public static Bundle newArguments(@Nullable Bundle extra, long momentId) {
        if (extra == null) extra = new Bundle();
        extra.putLong(MOMENT_ID_KEY, momentId);

        return extra;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        listView = new HorizontalListView(getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);

        listView.setRefreshListener(this);
        listView.setEnableRefresh(false);
        listView.removeDivider();

        RecyclerView view = listView.getRecyclerView();
        view.addItemDecoration(
                new EdgeSpacingDecoration(0, ResourceUtils.getDimensionPixelSize(R.dimen.F), 0, ResourceUtils.getDimensionPixelSize(R.dimen.D)));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        return listView;
    }

    @Override
    protected void onRightButtonClick() {

    }

    /**
     * 处理下拉刷新事件的函数
     *
     * @param listView 下拉刷新的组件
     */
    @Override
    public void onRefresh(HorizontalRefreshLayout listView) {
        // onResume2 resets the presenter's cursor to 0, so the reply arrives in showFirstPage and
        // replaces the rows.
        presenter.onResume2();
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout listView) {
        // presenter.onCreate is reused as the next-page request: it loads from the current cursor,
        // and true is returned to the list.
        presenter.onCreate();
        return true;
    }

    @Override
    public void showFirstPage(@NonNull List<Tuples.Triple<Long, Long, String>> forwards, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore) {
        // The rows are cleared but the account map is not. New briefs are merged in, replacing any
        // entry with the same id, so briefs for accounts no longer listed stay in the map.
        adapter.getForwards().clear();
        adapter.getForwards().addAll(forwards);
        for (int index = 0; index < accounts.size(); index++) {
            adapter.getAccounts().put(accounts.keyAt(index), accounts.valueAt(index));
        }
        // With no further page the footer goes to its showError state rather than its reset one;
        // appendPage makes the same choice.
        if (hasMore) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPage(@NonNull List<Tuples.Triple<Long, Long, String>> forwards, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore) {
        // Rows are appended without any check for forwards already in the list.
        adapter.getForwards().addAll(forwards);
        for (int index = 0; index < accounts.size(); index++) {
            adapter.getAccounts().put(accounts.keyAt(index), accounts.valueAt(index));
        }
        if (hasMore) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 监听item的点击事件
     *
     * @param view     被点击的View
     * @param position position of the item clicked
     */
    @Override
    public void onItemClick(View view, int sender, int position) {
        // The position comes from the adapter's click handler. The triple's first value is the
        // forwarder's account id, unboxed here.
        Tuples.Tuple forward = adapter.getForwards().get(position);
        if (forward == null) return;
        long uid = (Long) forward.a;
        Bundle extra = AccountDetailFragment2.putAccountArgs(null, uid, 9, 0L);
        // Including the uid in the tag gives each account's detail page its own fragment tag.
        String tag = AccountDetailFragment2.class.getName() + uid;
        openFragmentImpl(AccountDetailFragment2.class, tag, true, false, true, extra);
    }

    /**
     * 监听item的长按事件
     */
    @Override
    public void onItemLongClick(View holder, int position, int listId, int x, int y) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle saveData) {
        super.onViewCreated(view, saveData);
        if (getArguments() == null) return;
        if (!getArguments().containsKey(MOMENT_ID_KEY)) return;
        // The presenter skips every load while its moment id is 0, so without this key no forwards
        // are ever requested. The id has to be set before the first onLoadMore reaches the
        // presenter.
        long momentId = getArguments().getLong(MOMENT_ID_KEY);

        presenter.setMomentId(momentId);
    }

    @Override
    protected void onEnterAnimationStart() {
        listView.loadMore();
    }

    @Override
    protected void onEnterAnimationEnd() {
        listView.loadMore();
    }

    @Override
    protected MomentForwardContract.ForwardPresenter createPresenter() {
        // The presenter gets this fragment as the view its callbacks report to.
        return new ForwardPresenterImpl(this);
    }

    @Override
    public void onPositionChanged(int position) {

    }

    /**
     * Owns the forwards list and the account map, which the fragment changes directly through the
     * getters. Each data row is one forward, and LoadMoreAdapter supplies the footer.
     */
    private static class ForwardAdapter extends LoadMoreAdapter {
        private final WeakReference<Fragment> fragmentRef;
        private final List<Tuples.Triple<Long, Long, String>> forwards = new ArrayList<>();
        private final LongSparseArray<AccountBriefParser> accounts = new LongSparseArray<>();

        private ForwardAdapter(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        List<Tuples.Triple<Long, Long, String>> getForwards() {
            return forwards;
        }

        LongSparseArray<AccountBriefParser> getAccounts() {
            return accounts;
        }

        private void notifyItemClick(RecyclerView.ViewHolder holder, View v) {
            if (onItemClickListener != null) {
                // The position is read when the click happens, not when the row was bound, so it
                // reflects later inserts and removals; the sender passed is always 0.
                int position = holder.getAdapterPosition();
                onItemClickListener.onItemClick(v, 0, position);
            }
        }

        @Override
        public int getDataCount() {
            return forwards.size();
        }

        @Override
        public int getDataViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int dataViewType) {
            return MomentDetailCommentHolder.create(parent);
        }

        @Override
        public void onBindDataItem(RecyclerView.ViewHolder holder, int position) {
            // A row stays unbound if the fragment is gone or its account brief is missing. A
            // recycled holder then keeps its previous content and click state.
            if (fragmentRef.get() == null) return;
            Tuples.Triple<Long, Long, String> item = forwards.get(position);
            long uid = item.a;
            long timestamp = item.b;
            String comment = item.c;

            AccountBriefParser account = accounts.get(uid);
            if (account == null) return;
            MomentDetailCommentHolder temp = (MomentDetailCommentHolder) holder;
            String name = AccountNameCache.getInstance().getNameFromBrief(account);
            // The display name is wrapped by LinkHandler.formatTemplate with the account id and
            // the code 9, the same code passed when opening account details.
            String userName = LinkHandler.formatTemplate(9, name, new String[]{String.valueOf(account.getAccountId()), String.valueOf(9)});
            temp.bindMomentHeader(fragmentRef.get(), account.getProfile(), userName, timestamp, comment);

            // The listener is reset on every bind. Without a click listener the row is also
            // disabled and made unclickable, so a recycled row cannot fire an old handler.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> notifyItemClick(holder, v));
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setEnabled(false);
                holder.itemView.setClickable(false);
            }
        }
    }
}
