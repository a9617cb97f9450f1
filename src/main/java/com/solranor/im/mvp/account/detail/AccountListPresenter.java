/*
 * Loads a paged list of accounts for one account id and keeps it in step with follow and friend
 * events. Subclasses only build the request: loadAccounts asks createAccountAction for the page
 * after the last loaded account, appends the decoded accounts to the list and hands that same list
 * to the view. onStart2 starts over from an empty list while onCreate fetches the next page, and
 * setAccountId has to run before either. EventBus handlers flip role bits on the matching account
 * and ask the view to redraw that row by its list index.
 */
package com.solranor.im.mvp.account.detail;

import androidx.annotation.NonNull;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.FollowAccount;
import com.solranor.im.events.ChatIdEvent;
import com.solranor.im.events.RoomEvent;
import com.solranor.im.events.SourceIdEvent;
import com.solranor.im.events.TargetIdEvent;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Follow;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AccountListPresenter extends BasePresenter<AccountListContract.View2>
    implements AccountListContract.Presenter {

  private long accountId;
  /**
   * Passed to the view by reference, so the view's adapter reads the same instance this class
   * appends to and mutates.
   */
  private final List<AccountBriefParser> accounts = new ArrayList<>(); // 加载的用户

  AccountListPresenter(AccountListContract.View2 view) {
    super(view);
  }

  private void loadAccounts() {
    if (viewRef.get() == null) {
      return;
    }

    // The cursor is 0 for the first page, otherwise the id of the last loaded account; e.g. after
    // loading ids 7, 9 and 12 the next request gets 12.
    long lastId;
    if (!accounts.isEmpty()) {
      lastId = accounts.get(accounts.size() - 1).getAccountId();
    } else {
      lastId = 0;
    }

    ApiRequest action = createAccountAction(this.accountId, lastId);

    HttpRequestManager.getInstance().attachToView(viewRef.get(),
      action,
      new HttpRequestManager.JsonCallback() {
        @Override
        public void onJson(JSONObject jsonObject) {
          try {
            // Missing "clear" or "more" keys count as false; a true "clear" drops earlier pages
            // before this page is added.
            boolean clear = jsonObject.has("clear") && jsonObject.getBoolean("clear");
            if (clear) {
              accounts.clear();
            }

            boolean hasMore = jsonObject.has("more") && jsonObject.getBoolean("more");
            // The view is only told when the response has an "accounts" array, even an empty one.
            if (jsonObject.has("accounts")) {
              JSONArray jsonArray = jsonObject.getJSONArray("accounts");
              for (int i = 0; i < jsonArray.length(); i++) {
                AccountBriefParser account = (AccountBriefParser) new AccountBriefParser().decode(jsonArray.getJSONObject(i));
                accounts.add(account);
              }

              if (viewRef.get() != null) {
                viewRef.get().showAccounts(accounts, hasMore);
              }
            }
          } catch (JSONException e) {
            // On a parse error, rows decoded before it stay in the list but the view is not told.
            Logger.getInstance().error(e.getMessage(), e);
          }
        }
      });
  }

  protected abstract ApiRequest createAccountAction(long accountId, long lastId);

  @Override
  protected boolean isEventBusEnabled() {
    // Enables the @Subscribe handlers below.
    return true;
  }

  @Override
  public void setAccountId(long accountId) {
    this.accountId = accountId;
  }

  @Override
  public void follow(@NonNull final AccountBriefParser parser) {
    if (viewRef.get() == null) {
      return;
    }

    // The wait tag matches the hideWait call in onFinish.
    viewRef.get().showWait(true, "handleFollow");

    HttpRequestManager.getInstance().attachToView(viewRef.get(),
      new FollowAccount().setAccountId(parser.getAccountId()),
      new HttpRequestManager.JsonCallback() {
        @Override
        public void onFinish() {
          if (viewRef.get() != null) {
            viewRef.get().hideWait("handleFollow");
          }
        }

        @Override
        public void onJson(JSONObject jsonObject) {
          // On success a local Follow record is written and the returned account stored; the row's
          // role bits are not changed here.
          final Follow follow = new Follow();
          follow.setAccountID(parser.getAccountId());
          follow.replace();

          try {
            AccountSimple.insert(jsonObject);
          } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
          }
        }
      });
  }

  @Override
  public void onCreate() {
    // Fetches the next page without clearing.
    loadAccounts();
  }

  @Override
  public void onStart2() {
    // Clearing first makes loadAccounts send cursor 0.
    accounts.clear();
    loadAccounts();
  }

  /**
   * 监听添加好友事件
   * 给相应的用户加上好友标志 (0x1)
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFriendAddEvent(RoomEvent event) {
    final long roomID = event.getRoomId();
    // All four handlers share this pattern: only the first account with the event's id is updated,
    // and its row is redrawn only when the bit actually changed.
    if (!accounts.isEmpty()) {
      int pos = -1;
      for (AccountBriefParser parser : accounts) {
        pos++;

        if (parser.getAccountId() == roomID) {
          // For bit 1 the masked value is 0 or 1, so this checks the friend bit is clear; e.g.
          // role 0x10 becomes 0x11.
          if ((parser.getRole() & 1) <= 0) {
            parser.setRole(parser.getRole() | 1);

            // The role change stays in the list even when the view is gone.
            if (viewRef.get() == null) {
              return;
            }

            viewRef.get().refreshItem(pos);
          }
          break;
        }
      }
    }
  }

  /**
   * 监听关注事件
   * 给相应的用户加上关注标志 (0x10)
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFriendFollowEvent(ChatIdEvent event) {
    final long roomID = event.getChatId();
    if (!accounts.isEmpty()) {
      int pos = -1;
      for (AccountBriefParser parser : accounts) {
        pos++;

        if (parser.getAccountId() == roomID) {
          if ((parser.getRole() & 0x10) <= 0) {
            parser.setRole(parser.getRole() | 0x10);

            if (viewRef.get() == null) {
              return;
            }

            viewRef.get().refreshItem(pos);
          }
          break;
        }
      }
    }
  }

  /**
   * 监听删除好友事件
   * 清除相应用户的好友标志 (0x1)
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFriendRemoveEvent(TargetIdEvent event) {
    final long targetAccountID = event.getTargetId();
    if (!accounts.isEmpty()) {
      int pos = -1;
      for (AccountBriefParser parser : accounts) {
        pos++;

        if (parser.getAccountId() == targetAccountID) {
          // XOR runs only after the bit is confirmed set, so it clears it; e.g. role 0x11 becomes
          // 0x10.
          if ((parser.getRole() & 1) != 0) {
            parser.setRole(parser.getRole() ^ 1);

            if (viewRef.get() == null) {
              return;
            }

            viewRef.get().refreshItem(pos);
          }
          break;
        }
      }
    }
  }

  /**
   * 监听取消关注事件
   * 清除相应用户的关注标志 (0x10)
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFriendUnFollowEvent(SourceIdEvent event) {
    final long sourceID = event.getSourceId();
    if (!accounts.isEmpty()) {
      int pos = -1;
      for (AccountBriefParser parser : accounts) {
        pos++;

        if (parser.getAccountId() == sourceID) {
          // Same as friend removal but for bit 0x10; e.g. role 0x30 becomes 0x20.
          if ((parser.getRole() & 0x10) != 0) {
            parser.setRole(parser.getRole() ^ 0x10);

            if (viewRef.get() == null) {
              return;
            }

            viewRef.get().refreshItem(pos);
          }
          break;
        }
      }
    }
  }
}
