/*
 * A contract that pairs a view and a presenter: the view either shows a list of AccountBriefParser
 * items or an empty state, and the presenter follows a lifecycle and offers one refresh call.
 */
package com.solranor.im.mvp.account;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface AccountListContract {
    interface View2 extends MvpView {

        void showAccounts(@NotNull ArrayList<AccountBriefParser> accounts);

        void showEmpty();

    }

    interface Presenter extends Lifecycle {

        void refresh();

    }
}
