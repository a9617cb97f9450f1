/*
 * Declares how the moment scope view and presenter talk: the presenter takes a moment ID, and the
 * view gets a scope code and its account list.
 */
package com.solranor.im.mvp.moment.scope;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

public interface MomentScopeContract {
  interface MomentScopeView extends MvpView {
    void showScopeAccounts(int scope,
        @NonNull List<AccountBriefParser> account);
  }

  interface MomentScopePresenter extends Lifecycle {
    void setMomentId(long id);
  }
}
