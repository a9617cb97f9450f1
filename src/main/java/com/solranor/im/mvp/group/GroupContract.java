/*
 * Pairs a view that shows a group's title and avatar and receives its id with a presenter that
 * submits a name.
 */
package com.solranor.im.mvp.group;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import org.jetbrains.annotations.NotNull;

public interface GroupContract {
    interface GroupView extends MvpView {

        void showGroup(@NotNull String title, @NotNull String avatar);

        void setGroupId(long groupId);
    }

    interface GroupPresenter extends Lifecycle {

        void submit(@NotNull String name);

    }
}
