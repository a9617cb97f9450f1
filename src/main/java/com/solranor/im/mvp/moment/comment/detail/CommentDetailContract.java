package com.solranor.im.mvp.moment.comment.detail;

import android.util.LongSparseArray;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentCommentParser;

import java.util.List;

import androidx.annotation.NonNull;

/**
 * Define the contract called by the UI to operate comment detail page.
 */
public interface CommentDetailContract {
    /**
     * Implemented by the page that lists the replies under one root comment; the presenter calls it
     * once loading is done.
     */
    interface CommentDetailView extends MvpView {
        /**
         * Show the replies under the root comment.
         *
         * @param commentIds the IDs of the replies, in display order
         * @param accounts   the account brief map searching by ID
         * @param hasMore    whether another page of replies can be loaded
         */
        void showComments(@NonNull List<Long> commentIds, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore);

        /**
         * Show the root comment above its replies.
         *
         * @param rootCommentId the root comment id
         * @param accountBriefs the accounts of comments
         */
        void showRootComment(long rootCommentId, @NonNull LongSparseArray<AccountBriefParser> accountBriefs);

        /**
         * Called when a load fails (cancellation aside), so the page can stop its loading state.
         */
        void onLoadFailed();
    }

    /**
     * Loads one root comment and its replies and keeps the decoded parsers in memory for the view.
     */
    interface CommentDetailPresenter extends Lifecycle {
        /**
         * Load the root comment for the given comment ID and the first page of its replies.
         *
         * @param commentId the comment ID sent in the root comment request
         */
        void loadComments(long commentId);

        /**
         * @return the comment parsers cached in memory
         */
        @NonNull
        LongSparseArray<MomentCommentParser> getCachedComments();

        /**
         * Loads the next page of replies under the root comment passed most recently to
         * loadComments.
         */
        void loadMore();
    }
}
