/*
 * Fetches the accounts tied to one moment's scope and passes them to the view with the scope code.
 * A wait indicator tagged "refreshData" is shown before the request and hidden in onFinish. The
 * view is updated only when the response has both "scope" and "accounts". The presenter reuses one
 * account list for each response and passes that same object to the view.
 */
package com.solranor.im.mvp.moment.scope;

import com.solranor.im.actions.SelectedFriendsAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentScopePresenterImpl
    extends BasePresenter<MomentScopeContract.MomentScopeView>
    implements MomentScopeContract.MomentScopePresenter {
  private final List<AccountBriefParser> accounts = new ArrayList<>();
  private long momentId;

  MomentScopePresenterImpl(MomentScopeContract.MomentScopeView view) {
    super(view);
  }

  @Override
  protected boolean isEventBusEnabled() {
    return false;
  }

  @Override
  public void setMomentId(long id) {
    this.momentId = id;
  }

  @Override
  public void onResume2() {
    SelectedFriendsAction action = new SelectedFriendsAction();
    action.setMomentID(momentId);
    // With no view attached, no wait indicator is shown and no request is sent.
    if (viewRef.get() == null) {
      return;
    }
    viewRef.get().showWait(true, "refreshData");
    HttpRequestManager.getInstance()
        .attachToView(viewRef.get(), action,
            new HttpRequestManager.JsonCallback() {
              @Override
              public void onFinish() {
                if (viewRef.get() == null) {
                  return;
                }
                // The tag has to match the one passed to showWait, or this indicator would not be
                // hidden.
                viewRef.get().hideWait("refreshData");
              }

              @Override
              public void onJson(JSONObject json) {
                try {
                  // A response missing "scope" or "accounts" leaves the earlier accounts in place
                  // and the screen unchanged.
                  if (!json.has("scope")) {
                    return;
                  }
                  int scope = json.getInt("scope");
                  if (!json.has("accounts")) {
                    return;
                  }
                  JSONArray jsonArray =
                      json.getJSONArray("accounts");
                  // The list is cleared only after both keys are found, so a partial response does
                  // not wipe the last good data.
                  accounts.clear();
                  for (int i = 0;
                       i < jsonArray.length(); i++) {
                    JSONObject accountJson =
                        jsonArray.getJSONObject(i);
                    AccountBriefParser parser = (AccountBriefParser)
                        new AccountBriefParser().decode(accountJson);
                    accounts.add(parser);
                  }
                  if (viewRef.get() == null) {
                    return;
                  }
                  // The view gets this same list object, which the next response will clear and
                  // fill again.
                  viewRef.get().showScopeAccounts(scope, accounts);
                } catch (JSONException e) {
                  // A parse error in the middle of the loop leaves the list partly filled, and the
                  // view is not updated.
                  Logger.getInstance()
                      .error(e.getMessage(), e);
                }
              }
            });
  }
}
