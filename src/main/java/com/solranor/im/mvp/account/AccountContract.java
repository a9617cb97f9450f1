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
 * Contract between an account view and its presenter; both sides only exchange AccountBriefParser
 * values.
 */
public interface AccountContract {

    interface View2 extends MvpView {

        void showAccount(@NotNull AccountBriefParser account);

    }

    interface Presenter extends Lifecycle {

        @Nullable
        List<AccountBriefParser> getAccountBriefs();

        /**
         * Suspend-style signature: returns a result or a coroutine suspension marker, resuming
         * through the continuation.
         */
        @Nullable
        Object follow(@NotNull AccountBriefParser account, @NotNull Continuation<? super Unit> $completion);

        @Nullable
        Object unfollow(@NotNull AccountBriefParser account, @NotNull Continuation<? super Unit> $completion);

        /**
         * Accepts null, so getAccountBriefs can also return null.
         */
        void setAccountBriefs(@Nullable List<? extends AccountBriefParser> accountBriefs);

    }
}
