/*
 * Contract for search: the presenter takes a keyword, and the view receives replaced or appended
 * result lists flagged main or not, an empty state and the end of loading.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

public interface SearchContract{
    interface SearchView<Result> extends MvpView {
        void showResults(List<Result> data, boolean needRefresh, boolean isMain);
        void appendResults(List<Result> hasNextPage, boolean append, boolean isMain);
        void showEmpty();
        void hideLoading();
    }

    interface SearchPresenter extends Lifecycle {
        void search(String keyword);
    }
}
