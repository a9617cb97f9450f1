package com.solranor.im.mvp.account;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Contract for a view that shows one account or a page of accounts and lets the user act on them.
 */
public interface AccountActionContract {

    interface View2 extends MvpView {

        void showAccount(@NotNull AccountBriefParser accountBrief);

        /**
         * The recommended flag tells the view whether the page is a recommendation list rather
         * than a regular result.
         */
        void showAccountsPage(@NotNull List<? extends AccountBriefParser> accounts, boolean recommended);
    }


    interface Presenter extends Lifecycle {

        /**
         * Follow, unfollow and block are suspend-style calls: the return value may be a suspension
         * marker, with the result delivered through the continuation.
         */
        @Nullable
        Object unfollow(@NotNull AccountBriefParser accountBrief, @NotNull Continuation<? super Unit> $completion);

        @Nullable
        Object follow(@NotNull AccountBriefParser accountBrief, @NotNull Continuation<? super Unit> $completion);

        @Nullable
        Object block(@NotNull AccountBriefParser accountBrief, @NotNull Continuation<? super Unit> $completion);

    }

}
