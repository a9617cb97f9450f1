/*
 * Declares the MVP pair for a paged account list: the presenter takes the account id and follow
 * clicks, and the view shows the list and redraws one row by index.
 */
package com.solranor.im.mvp.account.detail;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

public interface AccountListContract {
  interface Presenter extends Lifecycle {
    /**
     * 设置账号ID
     */
    void setAccountId(long accountId);

    /**
     * 点击关注按钮
     */
    void follow(@NonNull AccountBriefParser parser);
  }

  interface View2 extends MvpView {
    void showAccounts(@NonNull List<AccountBriefParser> accounts, boolean hasMore);

    void refreshItem(int pos);
  }
}
