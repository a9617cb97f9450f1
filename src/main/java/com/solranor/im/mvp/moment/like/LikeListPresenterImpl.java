/*
 * Loads a moment's likes page by page and keeps them in a list and an account map that outlast
 * each request. A refresh sends no time; loadMore sends the time of the last like held as the
 * cursor for the next page. A response flagged "clear" empties the list and hands the whole list
 * to the view. Any other response appends to the list and only reports completion, because the
 * view already holds the same list object. setMomentId has to come before any load, or the request
 * carries 0.
 */
package com.solranor.im.mvp.moment.like;

import android.util.LongSparseArray;

import com.solranor.im.actions.MomentLikesAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.utils.Tuples;

public class LikeListPresenterImpl
    extends BasePresenter<LikeListContract.LikeListView>
    implements LikeListContract.LikeListPresenter {
  /**
   * The list keeps the order likes arrive in, and its last element's time is the paging cursor;
   * the object is only cleared, never replaced, which the view's shared reference depends on.
   */
  private final List<Tuples.FlaggedList<Long, Long>> likes =
      new ArrayList<>();
  /**
   * Account briefs keyed by account ID; the map is never cleared, so briefs from earlier pages
   * stay and a brief sent again replaces the old one.
   */
  private final LongSparseArray<AccountBriefParser> accounts =
      new LongSparseArray<>();
  private long momentId;

  LikeListPresenterImpl(LikeListContract.LikeListView view) {
    super(view);
  }

  @Override
  protected boolean isEventBusEnabled() {
    return false;
  }

  @Override
  public void loadMore() {
    // If the last like held has time 1700, loadMore asks for the page at 1700; with no likes it
    // sends null, just like refresh.
    Long time =
        likes.isEmpty() ? null : likes.get(likes.size() - 1).b;
    loadLikes(time);
  }

  @Override
  public void setMomentId(long momentID) {
    this.momentId = momentID;
  }

  @Override
  public void refresh() {
    loadLikes(null);
  }

  private void loadLikes(Long time) {
    MomentLikesAction action = new MomentLikesAction();
    // A null time leaves the action's time unset, which is how a first-page request is sent.
    if (time != null) {
      action.setTime(time);
    }
    action.setMomentID(momentId);
    // With no view attached, no request is made, since the call needs the view to attach to.
    if (viewRef.get() == null) {
      return;
    }
    HttpRequestManager.getInstance()
        .attachToView(viewRef.get(), action,
            new HttpRequestManager.JsonCallback() {
              @Override
              public void onJson(JSONObject json) {
                try {
                  boolean more = json.has("more") &&
                      json.getBoolean("more");
                  boolean clear = json.has("clear") &&
                      json.getBoolean("clear");
                  // Only a response that sets "clear" empties the list; without it the new likes
                  // are added after the ones already held.
                  if (clear) {
                    likes.clear();
                  }
                  if (json.has("likes")) {
                    JSONArray jsonArray =
                        json.getJSONArray("likes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                      JSONObject likeJson =
                          jsonArray.getJSONObject(i);
                      // A missing "i" or "t" becomes 0, and the like is still added.
                      long accountID =
                          likeJson.has("i") ? likeJson.getLong("i") : 0;
                      long likeTime =
                          likeJson.has("t") ? likeJson.getLong("t") : 0;
                      likes.add(new Tuples
                          .FlaggedList<>(accountID,
                          likeTime));
                    }
                  }
                  if (json.has("accounts")) {
                    JSONArray jsonArray =
                        json.getJSONArray("accounts");
                    for (int i = 0;
                         i < jsonArray.length(); i++) {
                      JSONObject accountJson =
                          jsonArray.getJSONObject(i);
                      AccountBriefParser parser =
                          (AccountBriefParser)
                              new AccountBriefParser()
                                  .decode(accountJson);
                      accounts.put(
                          parser.getAccountId(),
                          parser);
                    }
                  }
                  // The data is already stored, so a view that is gone only misses the
                  // notification.
                  if (viewRef.get() == null) {
                    return;
                  }
                  // a cleared list is handed over whole; otherwise the
                  // view already shares the list the new likes went into
                  if (clear) {
                    viewRef.get().showLikes(likes,
                        accounts, more);
                  } else {
                    viewRef.get().onLoadComplete(more);
                  }
                } catch (JSONException e) {
                  // A parse error stops the loop; likes and accounts added before it stay, and the
                  // view gets no call.
                  Logger.getInstance()
                      .error(e.getMessage(), e);
                }
              }
            });
  }
}
