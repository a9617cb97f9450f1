package com.solranor.im.mvp.account;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.ArrayList;

/**
 * Contract between the contacts upload screen and its presenter: the presenter uploads the address
 * book and the view shows the accounts found in it, or closes when there are none.
 */
public interface ContactsUploadContract {

    interface ContactsUploadViewContract extends MvpView {

        void showAccounts(ArrayList<AccountBriefParser> friends);

        void showEmpty();
    }

    interface ContactsUploadPresenterContract extends Lifecycle {

        void refresh();
    }
}
