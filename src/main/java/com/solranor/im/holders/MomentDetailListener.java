/*
 * Groups the callbacks that a moment list reports to its host: each action method receives the
 * MomentDetailParser it concerns, plus the view, index, account or other detail involved. Because
 * the nested interface extends VerticalTextView.SpanClickListener, an implementer must also handle
 * span clicks.
 */
package com.solranor.im.holders;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.widgets.VerticalTextView;

public interface MomentDetailListener {

    interface MomentActionListener extends VerticalTextView.SpanClickListener {

        void onMomentClick(MomentDetailParser moment);

        void onMomentDelete(MomentDetailParser moment);

        void onMomentLinkClick(ClickableSpan url, MomentDetailParser rp, boolean isLongPress);

        void onPageChanged(int index);

        void onAccountClick(AccountBriefParser account, MomentDetailParser moment);

        void onMomentDetail(@NonNull MomentDetailParser moment);

        void onMenuClick(View menu, int position, MomentDetailParser moment);

        void onImageClick(View image, int index, MomentDetailParser rp);

        void onMomentShare(MomentDetailParser moment);

        void onAccountLongClick(AccountBriefParser account, MomentDetailParser moment);

        void onVoteSelected(int position, int parentPosition, MomentDetailParser moment);

        void onAvatarClick(AccountBriefParser account, MomentDetailParser moment);

        void onCommentClick(View replyContainer, int index, MomentDetailParser rp);

        /**
         * userId is a boxed Long, so implementations can receive a null value.
         */
        void onLikeClick(Long userId, MomentDetailParser rp);

        void onReactionClick(int reaction, MomentDetailParser rp);

        void onReplyClick(int index, MomentDetailParser rp);

        /**
         * momentId is a boxed Long passed beside the moment and its forward data, so it too can be
         * null.
         */
        void onForwardClick(MomentDetailParser rp, Long momentId, MomentForwardParser forward);

        void onLocationClick(@NonNull MomentDetailParser moment, @NonNull CustomLocationParser location);

        void onGridClick(int position, int indexInSection, MomentDetailParser moment);

    }
}
