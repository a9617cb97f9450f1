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
     * Implemented by the page that lists the comments of one moment; the presenter calls it once
     * loading is done.
     */
    interface CommentDetailView extends MvpView {
        /**
         * Show comments of the moment.
         *
         * @param commentIDs the IDs of comments list
         * @param accounts   the account brief map searching by ID
         * @param isDesc     the sort order flag of the comments
         */
        void showComments(@NonNull List<Long> commentIDs, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean isDesc);

        /**
         * Show more comments on moment detail
         *
         * @param momentID      the main moment id
         * @param accountBriefs the accounts of comments
         */
        void showMoreComments(long momentID, @NonNull LongSparseArray<AccountBriefParser> accountBriefs);

        /**
         * Called after a request finishes, whether it succeeded or failed, so the page can stop
         * its loading state.
         */
        void onRequestDone();
    }

    /**
     * Loads the comments of one moment and keeps the decoded parsers in memory for the view.
     */
    interface CommentDetailPresenter extends Lifecycle {
        /**
         * Load comments of the moment.
         *
         * @param momentID the moment ID
         */
        void loadComments(long momentID);

        /**
         * @return the comment parsers cached in memory
         */
        @NonNull
        LongSparseArray<MomentCommentParser> getCachedUsers();

        /**
         * Reloads the comments of the moment passed most recently to loadComments.
         */
        void refresh();
    }
}
