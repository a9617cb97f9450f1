/*
 * Shows who liked a moment as rows of accounts, and a tap on a row opens that account's detail
 * page. The moment ID comes from the arguments bundle; once the enter animation ends it goes to
 * the presenter and a first refresh starts. The presenter answers through showLikes when it hands
 * over a whole list, or through onLoadComplete after appending to that same list. The adapter
 * keeps a reference to the presenter's list, so a redraw is enough to show appended likes. Swipe
 * refresh is turned off, so further pages come only from load-more.
 */
package com.solranor.im.mvp.moment.like;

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
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import com.solranor.im.utils.Tuples;

public class LikeListFragment
    extends BaseToolbarFragment<LikeListContract.LikeListPresenter>
    implements LikeListContract.LikeListView,
    HorizontalRefreshLayout.RefreshListener, OnItemClickListener {
  private static final String MOMENT_ID_KEY = "moment_id";

  /**
   * The adapter gets this fragment at construction and holds it only weakly, so the adapter does
   * not keep a closed fragment alive.
   */
  private final LikeListAdapter adapter = new LikeListAdapter(this);
  private HorizontalListView listView;

  /**
   * Writes into the given bundle, or into a new one when it is null, and returns it, so callers
   * can chain it with other argument helpers.
   */
  public static Bundle putMomentId(@Nullable Bundle bundle, long momentID) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putLong(MOMENT_ID_KEY, momentID);
    return bundle;
  }

  @Override
  protected View createContentView(LayoutInflater inflater,
      ViewGroup container, Bundle bundle) {
    listView = new HorizontalListView(getContext());
    ViewGroup.MarginLayoutParams params =
        new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    listView.setLayoutParams(params);
    listView.setRefreshListener(this);
    listView.removeDivider();
    listView.getRecyclerView().addItemDecoration(
        new EdgeSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F), 0,
            ResourceUtils.getDimen(R.dimen.D)));
    // The refresh gesture is off, so the first load comes from onEnterAnimationEnd and not from
    // the user.
    listView.setEnableRefresh(false);
    listView.setAdapter(adapter);
    return listView;
  }

  @Override
  protected void onRightButtonClick() {
  }

  @Override
  public boolean onLoadMore(HorizontalRefreshLayout layout) {
    // The presenter asks for likes older than the last one it holds; the load-more state ends
    // later in showLikes or onLoadComplete.
    presenter.loadMore();
    return true;
  }

  @Override
  public void showLikes(@NonNull List<Tuples.FlaggedList<Long, Long>> likes,
      @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore) {
    // The adapter stores these references as they are and makes no copy, so it shares the
    // presenter's list and later appends show up after a redraw.
    LikeListAdapter.setLikes(adapter, likes);
    LikeListAdapter.setAccounts(adapter, accounts);
    // When no more pages exist, the footer goes to its error state instead of being reset.
    if (hasMore) {
      adapter.resetFooter();
    } else {
      adapter.showError();
    }
    adapter.notifyDataSetChanged();
    // Both states are finished here because a cleared list can be the answer to a refresh or to a
    // load-more.
    listView.finishRefresh();
    listView.finishLoadMore();
  }

  @Override
  public void onItemClick(View view, int section, int position) {
    List<Tuples.FlaggedList<Long, Long>> likes =
        LikeListAdapter.getLikes(adapter);
    // The position can be -1 when the holder's adapter position is gone, and the list is null
    // before the first showLikes; both cases are ignored.
    if (likes == null || position < 0 || likes.size() <= position) {
      return;
    }
    Tuples.FlaggedList<Long, Long> like = likes.get(position);
    Bundle bundle = AccountDetailFragment2
        .putAccountArgs(null, like.a, 9, 0L);
    // The tag ends with the account ID, so each liker's detail page gets its own fragment tag.
    openFragmentImpl(AccountDetailFragment2.class,
        AccountDetailFragment2.class.getName() + like.a, true, false,
        true, bundle);
  }

  @Override
  public void onItemLongClick(View view, int section, int position, int x, int y) {

  }

  @Override
  public void onPositionChanged(int position) {

  }

  @Override
  public void onRefresh(HorizontalRefreshLayout layout) {
    presenter.refresh();
  }

  @Override
  protected LikeListContract.LikeListPresenter createPresenter() {
    return new LikeListPresenterImpl(this);
  }

  /**
   * Without a moment ID nothing loads and the click listener is never set, so the list stays
   * empty.
   */
  @Override
  protected void onEnterAnimationEnd() {
    if (getArguments() == null ||
        !getArguments().containsKey(MOMENT_ID_KEY)) {
      return;
    }
    presenter.setMomentId(getArguments().getLong(MOMENT_ID_KEY));
    adapter.resetFooter();
    adapter.notifyDataSetChanged();
    // The listener is set before any data arrives, so every row bound after this is clickable;
    // rows bound while it is null are disabled.
    adapter.setOnItemClickListener(this);
    presenter.refresh();
  }

  @Override
  public void onLoadComplete(boolean hasMore) {
    // Only the load-more state is finished here; the appended likes already sit in the list the
    // adapter shares.
    if (hasMore) {
      adapter.resetFooter();
    } else {
      adapter.showError();
    }
    adapter.notifyDataSetChanged();
    listView.finishLoadMore();
  }

  /**
   * A load-more adapter of account rows that reads likes and accounts through static setters and
   * reaches the fragment through a weak reference.
   */
  private static class LikeListAdapter extends LoadMoreAdapter {
    private final WeakReference<Fragment> fragmentRef;
    private List<Tuples.FlaggedList<Long, Long>> likes;
    private LongSparseArray<AccountBriefParser> accounts;

    static List<Tuples.FlaggedList<Long, Long>> getLikes(LikeListAdapter adapter) {
      return adapter.likes;
    }

    static void setLikes(LikeListAdapter adapter, List<Tuples.FlaggedList<Long, Long>> likes) {
      adapter.likes = likes;
    }

    static void setAccounts(LikeListAdapter adapter,
        LongSparseArray<AccountBriefParser> accounts) {
      adapter.accounts = accounts;
    }

    private LikeListAdapter(Fragment fragment) {
      super();
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onBindDataItem(RecyclerView.ViewHolder holder,
        int position) {
      // Binding is skipped when data is missing or the fragment is gone, so a recycled holder
      // keeps what it showed before.
      if (accounts == null || likes == null ||
          fragmentRef.get() == null) {
        return;
      }
      Tuples.FlaggedList<Long, Long> like = likes.get(position);
      long accountID = like.a;
      long likeTime = like.b;
      // A like whose account brief has not arrived leaves the row unbound and its click state
      // untouched.
      AccountBriefParser account = accounts.get(accountID);
      if (account == null) {
        return;
      }
      ((FollowUserHolder) holder).bind(fragmentRef.get(),
          account.getProfile(),
          AccountNameCache.getInstance().getNameFromBrief(account),
          likeTime, null, false, null);
      // The click callback reads the listener when the click happens, but binding checks it now,
      // so a row bound without a listener stays disabled until it is bound again.
      if (itemClickListener != null) {
        holder.itemView
            .setOnClickListener(v -> dispatchItemClick(holder, v));
        holder.itemView.setEnabled(true);
      } else {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(false);
        holder.itemView.setClickable(false);
      }
    }

    @Override
    public int getDataCount() {
      // A null list counts as zero data rows, which leaves only what LoadMoreAdapter adds itself,
      // such as the footer.
      return likes == null ? 0 : likes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(
        ViewGroup parent, int viewType) {
      return FollowUserHolder.create(parent);
    }

    @Override
    public int getDataViewType(int position) {
      // All data rows share one view type, which matches the single holder kind made in
      // onCreateDataViewHolder.
      return 0;
    }

    private void dispatchItemClick(RecyclerView.ViewHolder holder,
        View v) {
      if (itemClickListener == null) {
        return;
      }
      // The position is read when the click happens and not at bind time, so it stays right after
      // items shift; the section is always 0.
      int position = holder.getAdapterPosition();
      itemClickListener.onItemClick(v, 0, position);
    }
  }
}
