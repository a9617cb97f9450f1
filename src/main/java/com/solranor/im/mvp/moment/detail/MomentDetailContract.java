package com.solranor.im.mvp.moment.detail;

import android.util.LongSparseArray;

import com.solranor.im.mvp.bean.parser.MomentBundle;
import com.solranor.im.mvp.bean.parser.MomentCommentParser;
import com.solranor.im.mvp.moment.MomentContract;

import java.util.List;

import kotlin.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View and presenter contracts for a single moment's detail screen, including its comments, like
 * count and edits.
 */
public interface MomentDetailContract {

    interface DetailView extends MomentContract.MomentPresenter {

        /**
         * Each pair couples a root comment id with the reply ids shown under it; hasMore tells the
         * view whether another page can follow.
         */
        void showCommentPage(@NotNull List<? extends Pair<Long, ? extends List<Long>>> commentGroups, boolean hasMore);

        void onCommentGroupChanged(int groupIndex);

        void onMomentLikeChanged();

        void onForwardCountChanged();

        void onMomentTextChanged();

        void showLoadError();

        void onForwardedTextChanged();

        void showMomentDetail(@NotNull MomentBundle moment, @NotNull List<? extends Pair<Long, ? extends List<Long>>> commentGroups, boolean hasMore);

        void onAuthorRelationChanged();

        void onCommentStateChanged();

        void onCommentGroupInserted(int groupIndex);

        void onCommentLikeChanged(int groupIndex);

        /**
         * Takes the index of the removed comment group, not a comment id, so the caller has to
         * resolve the index before removing.
         */
        void onCommentRemoved(int groupIndex);
    }

    interface DetailPresenter extends MomentContract.MomentView {

        void openForwardList();

        void loadMoreComments();

        void openLikeList();

        @NotNull
        LongSparseArray<MomentCommentParser> getComments();

        /**
         * hashId is used only when momentId is 0; a null presenterId is not sent.
         */
        void loadMoment(long momentId, @Nullable String hashId, @Nullable Long presenterId);
    }
}
