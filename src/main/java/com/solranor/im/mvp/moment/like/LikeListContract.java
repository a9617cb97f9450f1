/*
 * Declares how the like list's view and presenter talk: the presenter loads, refreshes or pages a
 * moment's likes, and the view gets the likes with their account briefs.
 */
package com.solranor.im.mvp.moment.like;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

import com.solranor.im.utils.Tuples;

public interface LikeListContract {
  interface LikeListView extends MvpView {
    /**
     * Each like pairs an account ID (a) with a like time (b), as the presenter fills them;
     * accounts maps those IDs to their parsed briefs.
     */
    void showLikes(@NonNull List<Tuples.FlaggedList<Long, Long>> likes,
        @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore);

    void onLoadComplete(boolean hasMore);
  }

  interface LikeListPresenter extends Lifecycle {
    void loadMore();

    void setMomentId(long momentId);

    void refresh();
  }
}
