package com.solranor.im.mvp.account

import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.MvpView
import com.solranor.im.mvp.bean.parser.AccountBriefParser

/**
 * Contract between an account view and its presenter; both sides only exchange AccountBriefParser
 * values.
 */
interface AccountContract {

    interface View2 : MvpView {

        fun showAccount(account: AccountBriefParser)

    }

    interface Presenter : Lifecycle {

        /**
         * Accepts null, so getAccountBriefs can also return null.
         */
        var accountBriefs: List<AccountBriefParser>?

        suspend fun followFriend(account: AccountBriefParser)

        suspend fun acceptFriend(account: AccountBriefParser)

    }
}
