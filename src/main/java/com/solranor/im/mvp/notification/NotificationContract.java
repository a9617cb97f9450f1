package com.solranor.im.mvp.notification;

import com.solranor.im.actions.NotificationType;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.NotificationParser;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Callbacks for notification screens; the list view handles list and empty states, and View2 is
 * the presenter side that likes, deletes and follows for one notification and keeps the type and
 * paging state.
 */
public interface NotificationContract {
    interface ListView2 extends MvpView {
        void showList(@NotNull List<NotificationParser> list);

        void showEmpty();
    }

    interface View2 extends Lifecycle {
        void sendLike(@NotNull NotificationParser parser);

        void deleteNotification(@NotNull NotificationParser parser);

        @NotNull
        NotificationType getType();

        void setType(@NotNull NotificationType type);

        void followAccount(@NotNull NotificationParser parser);

        /**
         * Tells the view whether more notifications can be loaded after those already shown.
         */
        boolean hasMore();

        void setHasMore(boolean hasMore);
    }
}
