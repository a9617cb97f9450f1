/*
 * Declares both sides of the timeline screen contract. TimelineView receives a whole
 * TimelineParser, later pages with their page number, media lists, errors and the end of loading.
 * Each per-item action result carries both its list position and the TimelineItem.
 * TimelinePresenter takes refresh, menu selection by index, the first network load and the next
 * page. Each also extends a moment contract interface.
 */
package com.solranor.im.mvp.timeline;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.moment.MomentContract;
import com.solranor.im.parser.MediaParser;

import java.util.List;

public interface TimelineContract {

    interface TimelineView extends MomentContract.MomentPresenter {
        void showItems(List<MediaParser> dataSource);

        void showError(String message);

        void showContent(TimelineParser dataSource);

        void onItemFavorited(int position, @NonNull TimelineItem object);

        void onItemReported(int position, TimelineItem object);

        void onCommentAdded(int position, @NonNull TimelineItem object);

        void onPageLoaded(TimelineParser dataSource, int page);

        void hideLoading();

        void onItemForwarded(int position, @NonNull TimelineItem object);

        void onItemDeleted(int position, @NonNull TimelineItem object);

        void onItemShared(int position, @NonNull TimelineItem object);

        void onItemCommented(int position, @NonNull TimelineItem object);
    }

    interface TimelinePresenter extends MomentContract.MomentView {

        void onRefresh();

        void selectMenu(int index);

        void loadInitDataFromNet();

        void loadNextPageData();

    }
}
