package com.solranor.im.mvp.account

import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.MvpView
import com.solranor.im.mvp.bean.parser.AccountBriefParser

/**
 * Contract for a view that shows one account or a page of accounts and lets the user act on them.
 */
interface AccountActionContract {

    interface View2 : MvpView {

        fun showAccount(accountBrief: AccountBriefParser)

        /**
         * The recommended flag tells the view whether the page is a recommendation list rather
         * than a regular result.
         */
        fun showAccountsPage(accounts: List<AccountBriefParser>, recommended: Boolean)
    }


    interface Presenter : Lifecycle {

        /**
         * Accept, follow and remove are suspend calls.
         */
        suspend fun acceptFriend(accountBrief: AccountBriefParser)

        suspend fun followFriend(accountBrief: AccountBriefParser)

        suspend fun remove(accountBrief: AccountBriefParser)

    }

}
