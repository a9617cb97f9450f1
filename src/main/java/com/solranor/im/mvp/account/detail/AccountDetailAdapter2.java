/*
 * Adapts a two-section grouped list for a horizontal follow strip: section 0 holds a single header
 * cell and section 1 holds one cell per account in the list given to setAccounts. getSectionCount,
 * getSectionChildCount and getChildViewType describe this layout to the GroupedAdapter base.
 * onCreateDataViewHolder builds a FollowUserHolder for view type 0 and a fixed-width
 * VerticalTextHolder otherwise, and onBindChild fills both kinds. Account rows get a follow label
 * chosen from role bits, and the header text depends on the mode and on setSelf. The list is
 * stored by reference, so whoever changes it must notify the adapter.
 */
package com.solranor.im.mvp.account.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.holders.VerticalTextHolder;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.adapter.GroupedAdapter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.ResourceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;

public class AccountDetailAdapter2 extends GroupedAdapter {
  /**
   * Section indexes as the base adapter passes them; onBindChild and getAccount compare against
   * these.
   */
  private static final int SECTION_HEADER = 0;
  private static final int SECTION_ITEM = 1;

  @Retention(RetentionPolicy.SOURCE)
  public @interface ItemType {
  }

  public static final int MODE_FOLLOWER = 0;
  public static final int MODE_FOLLOWING = 1;
  /**
   * Held weakly so the adapter does not keep the fragment alive; account rows are not bound once
   * the fragment is gone.
   */
  private final WeakReference<Fragment> fragmentRef;
  private final int type;
  /**
   * Picks which pair of header strings onBindChild uses for the current mode.
   */
  private boolean self; // 查看自己
  /**
   * Left gap applied to every account row except the first, so the strip starts flush with the
   * header.
   */
  private int itemMarginLeft = ResourceUtils.getDimensionPixelSize(R.dimen.F);
  /**
   * Fixed width forced onto the header cell when it is created.
   */
  private int itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.G);

  private List<AccountBriefParser> accounts;
  private FollowUserHolder.FollowClickListener itemListener;

  public AccountDetailAdapter2(@NonNull Fragment fragment,
                               int type) {
    this.fragmentRef = new WeakReference<>(fragment);
    this.type = type;
  }

  @Override
  public void onBindChild(@NonNull RecyclerView.ViewHolder holder, int section, int position) {
    if (section == SECTION_ITEM) {
      if (fragmentRef.get() == null) {
        return;
      }

      // position is the offset inside section 1, so it indexes accounts directly.
      AccountBriefParser account = accounts.get(position);

      String txtFollow = "";
      boolean clickable = false;

      FollowUserHolder userHolder = (FollowUserHolder) holder;
      // The label stays empty and the button unclickable when no one is signed in or the row is
      // the signed-in account, so that row offers no follow action.
      final Account sourceAccount = AccountManager.getInstance().getAccount();
      if (sourceAccount != null && sourceAccount.getAccountID() != account.getAccountId()) {
        // Bit 0x10 is the same bit AccountListPresenter sets on a follow event and clears on an
        // unfollow event.
        final boolean isFollowed = (account.getRole() & 0x10) != 0;
        final boolean isFollower = (account.getRole() & 0x20) != 0;

        // The button is only clickable while bit 0x10 is clear; e.g. role 0x30 picks the first
        // label and is not clickable, role 0x20 picks the third label and is clickable.
        clickable = !isFollowed;

        if (isFollowed && isFollower) {
          txtFollow = ResourceUtils.getString(R.string.a4);
        } else if (isFollowed) {
          txtFollow = ResourceUtils.getString(R.string.Z3);
        } else if (isFollower) {
          txtFollow = ResourceUtils.getString(R.string.S5);
        } else {
          txtFollow = ResourceUtils.getString(R.string.R5);
        }
      }

      userHolder.bind(fragmentRef.get(),
        account.getProfile(),
        AccountNameCache.getInstance().getNameFromBrief(account),
        0,
        txtFollow,
        clickable,
        account.getImage() == null ? "" : account.getImage());

      // The margin is changed in place on the existing params, and only for margin-capable params.
      ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
      if (params instanceof ViewGroup.MarginLayoutParams) {
        if (position == 0) {
          ((ViewGroup.MarginLayoutParams) params).leftMargin = 0;
        } else {
          ((ViewGroup.MarginLayoutParams) params).leftMargin = itemMarginLeft;
        }
      }
    }

    // Runs for any VerticalTextHolder, which onCreateDataViewHolder only creates for non-zero view
    // types, i.e. the header section.
    if (holder instanceof VerticalTextHolder) {
      VerticalTextHolder textHolder = (VerticalTextHolder) holder;
      if (self) {
        if (type == MODE_FOLLOWER) {
          textHolder.setText(ResourceUtils.getString(R.string.E3));
        } else {
          textHolder.setText(ResourceUtils.getString(R.string.H3));
        }
      } else {
        if (type == MODE_FOLLOWER) {
          textHolder.setText(ResourceUtils.getString(R.string.F3));
        } else {
          textHolder.setText(ResourceUtils.getString(R.string.I3));
        }
      }
    }
  }

  @Override
  public int getChildViewType(int section, int position) {
    if (section == SECTION_HEADER) {
      // The view type of a section, which onCreateDataViewHolder
      // relies on.
      return 1; // header uses view type 1, items use view type 0
    } else {
      return 0;
    }
  }

  @Override
  public int getSectionCount() {
    return 2;
  }

  @Override
  public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, @ItemType int viewType) {
    // 0 为用户项的视图类型
    if (viewType == 0) {
      // Account rows get the follow-button listener plus a row click that reports the holder's
      // adapter position through the base onItemClickListener.
      FollowUserHolder holder = FollowUserHolder.create(parent);
      holder.setFollowClickListener(itemListener);
      holder.itemView.setOnClickListener(v -> dispatchItemClick(holder, v));
      return holder;
    }

    // header类型
    RecyclerView.ViewHolder holder = VerticalTextHolder.create(parent);
    // Header cells are given the fixed itemWidth.
    holder.itemView.getLayoutParams().width = itemWidth;
    return holder;
  }

  @Override
  public int getSectionChildCount(int section) {
    // The header section always has exactly one cell.
    if (section == SECTION_HEADER) {
      return 1;
    }

    // Before the first setAccounts the item section is empty.
    if (accounts == null) {
      return 0;
    }

    return accounts.size();
  }

  public AccountBriefParser getAccount(int adapterPos) {
    // getSectionAndOffset splits a flat adapter position into section and offset; the header or an
    // offset past the current list yields null, so callers may pass any flat position.
    int[] sectionAndOffset = getSectionAndOffset(adapterPos);
    if (sectionAndOffset[0] != SECTION_ITEM) {
      return null;
    }

    final int pos = sectionAndOffset[1];
    if (accounts == null || accounts.isEmpty() || accounts.size() <= pos) {
      return null;
    } else {
      return accounts.get(pos);
    }
  }

  /**
   * Keeps the caller's list itself, not a copy; the caller must notify the adapter after changes.
   */
  public void setAccounts(List<AccountBriefParser> accounts) {
    this.accounts = accounts;
  }

  public void setSelf(boolean self) {
    this.self = self;
  }

  public void setItemListener(FollowUserHolder.FollowClickListener itemListener) {
    this.itemListener = itemListener;
  }

  /**
   * Nothing happens when no item click listener is set.
   */
  private void dispatchItemClick(FollowUserHolder holder, View v) {
    if (onItemClickListener != null) {
      onItemClickListener.onItemClick(v,
        SECTION_HEADER,
        holder.getAdapterPosition());
    }
  }
}
