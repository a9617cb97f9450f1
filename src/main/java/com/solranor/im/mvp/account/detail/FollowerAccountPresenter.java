/*
 * Builds the followers request for AccountListPresenter: the account id always, and the
 * last-loaded id only from the second page on, since 0 marks the first page.
 */
package com.solranor.im.mvp.account.detail;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.FollowersList;

public class FollowerAccountPresenter extends AccountListPresenter {

  FollowerAccountPresenter(AccountListContract.View2 view) {
    super(view);
  }

  protected ApiRequest createAccountAction(long accountId, long lastId) {
    FollowersList action = new FollowersList();
    action.setAccountId(accountId);
    if (lastId != 0) {
      action.setLastId(lastId);
    }

    return action;
  }
}
