/*
 * Shows a heading picked by the scope code, then one row per account with its name and profile
 * image. The moment ID comes from the arguments, and a missing ID closes the fragment. After the
 * enter animation ends, the ID goes to the presenter and onResume2 is called to start the load.
 * Each showScopeAccounts call builds a new adapter from the list it is given.
 */
package com.solranor.im.mvp.moment.scope;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class MomentScopeFragment
    extends BaseToolbarFragment<MomentScopeContract.MomentScopePresenter>
    implements MomentScopeContract.MomentScopeView {
  private static final String MOMENT_ID_KEY = "moment_id";

  private HorizontalListView listView;

  public static Bundle putMomentId(@Nullable Bundle bundle,
      long momentID) {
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
    listView.removeDivider();
    listView.getRecyclerView().addItemDecoration(
        new EdgeSpacingDecoration(0, ResourceUtils.getDimen(R.dimen.F), 0,
            ResourceUtils.getDimen(R.dimen.D)));
    return listView;
  }

  @Override
  public void showScopeAccounts(int scope,
      @NonNull List<AccountBriefParser> accounts) {
    MessageListAdapter adapter = new MessageListAdapter();
    // Scope 2 selects one heading string, and any other value, 0 included, selects the other.
    if (scope == 2) {
      adapter.addItem(
          new ListItem(7)
              .setLabel(getString(R.string.x4)));
    } else {
      adapter.addItem(
          new ListItem(7)
              .setLabel(getString(R.string.y4)));
    }
    // The account rows follow the heading in the order the list gives them.
    for (AccountBriefParser account : accounts) {
      ListItem item = new ListItem(0);
      item.setLabel(
          AccountNameCache.getInstance().getNameFromBrief(account));
      item.setIconUrl(account.getProfile());
      adapter.addItem(item);
    }
    // A new adapter replaces the old one, so repeated calls never stack rows.
    listView.setAdapter(adapter);
  }

  @Override
  protected MomentScopeContract.MomentScopePresenter createPresenter() {
    return new MomentScopePresenterImpl(this);
  }

  @Override
  protected void onEnterAnimationEnd() {
    if (getArguments() == null ||
        !getArguments().containsKey(MOMENT_ID_KEY)) {
      // Without a moment ID nothing can be loaded, so the fragment closes.
      finish();
      return;
    }
    presenter.setMomentId(getArguments().getLong(MOMENT_ID_KEY));
    // onResume2 is called straight away because that method is where this presenter sends its
    // request.
    presenter.onResume2();
  }

  @Override
  protected void onRightButtonClick() {
  }
}
