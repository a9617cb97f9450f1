/*
 * Pairs a view that is told when a profile is saved with a presenter that saves a type, nickname
 * and avatar string.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import org.jetbrains.annotations.NotNull;

public interface ProfileContract {

    interface View2 extends MvpView {
        void onProfileSaved();
    }

    interface Presenter extends Lifecycle {

        void saveProfile(
                int type,
                @NotNull String nickname,
                @NotNull String avatar);

    }
}
