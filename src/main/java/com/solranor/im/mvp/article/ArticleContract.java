/*
 * Defines the MVP pair for the article screen. The view renders feed items, selectable articles, a
 * footer, and loading, error and empty states. The presenter refreshes data, reacts to selection
 * changes, opens articles or URLs, and handles actions on feed items.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;

import java.util.List;

import com.solranor.im.utils.Tuples;

public interface ArticleContract {

    interface View2 extends MvpView {

        /**
         * Receives the same flagged entry type that Presenter.onSelectionChanged takes.
         */
        void showSelection(Tuples.FlaggedList<Boolean, MediaParser> value);

        void showItems(List<TypedItemsParser> value, boolean refresh);

        void showLoading2();

        void showError();

        void showEmpty();

        void showSelectableArticles(List<Tuples.FlaggedList<Boolean, MediaParser>> value);

        void showFeedItem(TypedItemsParser event, MediaParser parent);

        void showFooter();

        void hideFooter();

        void updateFeedItem(TypedItemsParser event, MediaParser media);
    }

    interface Presenter extends Lifecycle {

        void refresh();

        void onSelectionChanged(Tuples.FlaggedList<Boolean, MediaParser> item);

        void openArticle(MediaParser item);

        void openUrl(String url);

        void onFeedItemAction(TypedItemsParser event, MediaParser parent);

    }
}
