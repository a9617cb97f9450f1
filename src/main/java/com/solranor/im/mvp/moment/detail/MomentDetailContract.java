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
         * Each pair couples a moment id with the ids of its media; hasMore tells the view whether
         * another page can follow.
         */
        void showMoments(@NotNull List<? extends Pair<Long, ? extends List<Long>>> momentMedias, boolean hasMore);

        void showLikeCount(int count);

        void hideLoading();

        void onLoadComplete();

        void onLoadFailed();

        void showProgress();

        void hideProgress();

        void showMomentDetail(@NotNull MomentBundle moment, @NotNull List<? extends Pair<Long, ? extends List<Long>>> momentMedias, boolean hasMore);

        void onDataChanged();

        void showEmptyView();

        void showCommentCount(int count);

        void showForwardCount(int count);

        /**
         * Takes an adapter position, not a comment id, so the caller has to resolve the position
         * before removing.
         */
        void onCommentRemoved(int adapterPosition);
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
