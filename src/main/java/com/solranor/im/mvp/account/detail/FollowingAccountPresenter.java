/*
 * Builds the followings request for AccountListPresenter: the account id always, and the
 * last-loaded id only from the second page on, since 0 marks the first page.
 */
package com.solranor.im.mvp.account.detail;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.FollowsAction;

public class FollowingAccountPresenter extends AccountListPresenter {
  FollowingAccountPresenter(AccountListContract.View2 view) {
    super(view);
  }

  protected ApiRequest createAccountAction(long accountId, long lastId) {
    FollowsAction action = new FollowsAction();
    action.setAccountID(accountId);

    if (lastId != 0) {
      action.setLastID(lastId);
    }

    return action;
  }
}
