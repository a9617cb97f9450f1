/*
 * Defines the two sides used by BaseMomentFragment: the fragment calls MomentView methods on its
 * presenter field as taps and results arrive, and it implements MomentPresenter itself.
 */
package com.solranor.im.mvp.moment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.parser.LinkParser;

public interface MomentContract {
    interface MomentView extends Lifecycle {
        void onMoreClicked(@NonNull MomentDetailParser parser);

        void onItemAction(@NonNull MomentDetailParser parser);

        void onCommentClicked(@NonNull MomentDetailParser parser);

        void onFollowPublisher(@NonNull AccountBriefParser accountParser);

        void onPublisherFollowed(@NonNull AccountBriefParser accountParser, @NonNull MomentDetailParser moment);

        /**
         * notify receives the forward flag from the action menu, and index is 0 unless the menu
         * came from onGridClick.
         */
        void onOptionSelected(MomentDetailParser parser, int index, boolean notify);

        void onTextResult(@Nullable String text);
    }

    interface MomentPresenter extends MvpView {
        /**
         * Scene attached to each MomentActionManager log entry the fragment writes, and passed to
         * the web page arguments.
         */
        MomentActionManager.Scene getMomentScene();
        void onLinkAction(LinkParser linkParser, int linkType, MomentDetailParser parser);

    }

}
