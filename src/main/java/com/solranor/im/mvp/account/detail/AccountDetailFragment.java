/*
 * Shows one account's followers or followings in a horizontal list that pages in more as the user
 * scrolls. createContentView reads the mode from the arguments, picks FollowerAccountPresenter or
 * FollowingAccountPresenter, and wires a new AccountDetailAdapter2 into a HorizontalListView.
 * Loading only starts in onEnterAnimationEnd, which checks the account id and the signed-in
 * account, hands the id to the presenter and requests the first page. The presenter answers
 * through showAccounts and refreshItem, and onLoadMore asks it for the next page. Follow-button
 * clicks go to the presenter's follow, and row clicks open AccountDetailFragment2 for that
 * account.
 */
package com.solranor.im.mvp.account.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class AccountDetailFragment extends BaseToolbarFragment<AccountListContract.Presenter> implements AccountListContract.View2, HorizontalRefreshLayout.RefreshListener, FollowUserHolder.FollowClickListener, OnItemClickListener {
  /**
   * Argument keys written by newArguments and read back in createContentView and
   * onEnterAnimationEnd.
   */
  private static final String KEY_ACCOUNT = "account";
  private static final String KEY_TYPE = "mType";
  private HorizontalListView listView;
  /**
   * Chosen by mode in createContentView; every presenter call in this class goes through this
   * field.
   */
  private AccountListContract.Presenter accountListPresenter;

  private int type;
  private AccountDetailAdapter2 adapter;

  /**
   * Reuses the given bundle when there is one, so arguments already in it are kept; otherwise a
   * new one is created.
   */
  public static Bundle newArguments(@Nullable Bundle arguments, long accountId, int type) {
    if (arguments != null) {
      arguments.putLong(KEY_ACCOUNT, accountId);
      arguments.putInt(KEY_TYPE, type);
    } else {
      arguments = new Bundle();
      arguments.putLong(KEY_ACCOUNT, accountId);
      arguments.putInt(KEY_TYPE, type);
    }
    return arguments;
  }

  @Override
  protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // 首先处理参数
    if (getArguments() == null) {
      // With no arguments there is no account to show, so the page closes and no view is built.
      finish();
      return null;
    }

    // A missing type falls back to MODE_FOLLOWER.
    type = getArguments().getInt(KEY_TYPE, AccountDetailAdapter2.MODE_FOLLOWER);
    // Type 0 (MODE_FOLLOWER) uses FollowerAccountPresenter and 1 uses FollowingAccountPresenter;
    // any other type closes the page.
    if (this.type == 0) {
      accountListPresenter = new FollowerAccountPresenter(this);
    } else if (this.type == 1) {
      accountListPresenter = new FollowingAccountPresenter(this);
    } else {
      finish();
      return null;
    }

    listView = new HorizontalListView(getContext());
    listView.setLayoutParams(new ViewGroup.MarginLayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));
    listView.removeDivider();
    listView.getRecyclerView().addItemDecoration(new EdgeSpacingDecoration(
      0,
      0,
      0,
      ResourceUtils.getDimensionPixelSize(R.dimen.D)));
    // Pulling is off at first; showAccounts attaches the refresh listener only when the server
    // reports more pages.
    listView.setEnableRefresh(false);

    adapter = new AccountDetailAdapter2(this, type);
    listView.setAdapter(adapter);
    adapter.setItemListener(this);
    // Row clicks reach onItemClick, and follow-button clicks reach onPositionClicked through the
    // item listener.
    adapter.setOnItemClickListener(this);

    return listView;
  }

  /**
   * @param accounts account list
   * @param hasMore  has more?
   */
  @Override
  public void showAccounts(@NonNull List<AccountBriefParser> accounts, boolean hasMore) {
    // The adapter keeps the presenter's own list instance, so the notify calls below are what make
    // newly appended rows appear.
    adapter.setAccounts(accounts);
    // With more pages the footer is reset and the running load-more is finished so a later scroll
    // can call onLoadMore again; with none the listener is dropped and the adapter's showError
    // footer is used.
    if (hasMore) {
      listView.setRefreshListener(this);
      listView.setEnableRefresh(false);
      adapter.resetFooter();
      adapter.notifyDataSetChanged();
      listView.finishLoadMore();
    } else {
      listView.setRefreshListener(null);
      adapter.showError();
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onRightButtonClick() {

  }

  @Override
  public boolean onLoadMore(HorizontalRefreshLayout refreshLayout) {
    // The presenter's onCreate requests the page after the last loaded account instead of starting
    // over.
    accountListPresenter.onCreate();
    return true;
  }

  @Override
  public void onItemClick(View view, int section, int adapterPosition) {
    AccountBriefParser account = adapter.getAccount(adapterPosition);
    if (account == null) {
      return;
    }

    // The target page is opened with 14 from a follower list and 15 from a following list.
    final int type = this.type == AccountDetailAdapter2.MODE_FOLLOWER ? 14 : 15;

    Bundle bundle = AccountDetailFragment2.putAccountArgs(
      null,
      account.getAccountId(),
      type,
      0
    );

    // The tag includes the account id, so each account's page gets its own tag.
    this.openFragmentImpl(AccountDetailFragment2.class, AccountDetailFragment2.class.getName() + account.getAccountId(), true, false, true, bundle);
  }

  @Override
  public void onItemLongClick(View view, int section, int adapterPosition, int offset, int itemType) {

  }

  @Override
  public void onPositionChanged(int position) {

  }

  @Override
  public void refreshItem(int pos) {
    // 1 为用户项所在的 section
    int flatPos = adapter.toFlatPosition(1, pos);
    // toFlatPosition maps the presenter's list index into section 1; a negative result means there
    // is no such row, so nothing is notified.
    if (flatPos >= 0) {
      adapter.notifyItemChanged(flatPos);
    }
  }

  @Override
  public void onRefresh(HorizontalRefreshLayout refreshLayout) {

  }

  /**
   * 点击了关注按钮
   */
  @Override
  public void onPositionClicked(int position) {
    // getAccount returns null for the header or a stale position, and the click is then ignored.
    final AccountBriefParser account = adapter.getAccount(position);
    if (account == null) {
      return;
    }

    accountListPresenter.follow(account);
  }

  /**
   * 进入画面动画结束后才进行请求
   */
  @Override
  protected void onEnterAnimationEnd() {
    // 首先判断参数
    if (getArguments() == null) {
      finish();
      return;
    }

    final long accountID = getArguments().getLong(KEY_ACCOUNT, 0);
    // An id of 0 means no account was given, so the page closes.
    if (accountID == 0) {
      finish();
      return;
    }

    Account account = AccountManager.getInstance().getAccount();
    if (account == null) {
      finish();
      return;
    }

    // Set before notifying so the header binds with the own-profile strings when the viewer is
    // this account.
    adapter.setSelf(account.getAccountID() == accountID);

    adapter.resetFooter();
    adapter.notifyDataSetChanged();

    // The id must be set before onStart2, because onStart2 clears the list and immediately
    // requests the first page for this id.
    accountListPresenter.setAccountId(accountID);
    accountListPresenter.onStart2();
  }
}
