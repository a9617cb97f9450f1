/*
 * Contract between a view that shows a list of title strings or an error state and a presenter
 * driven only by the shared Lifecycle callbacks.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

public interface TitlesContract {
    interface TitlesView extends MvpView {
        void showTitles(List<String> titles);
        void onTitlesError();
    }

    interface TitlesPresenter extends Lifecycle {

    }
}
