/*
 * Builds the article search request for BaseSearchPresenter, passing the "data" key and
 * ArticleParser2 to the paged parser.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.SearchArticlesAction;
import com.solranor.im.mvp.bean.parser.ArticleParser2;

public class ArticleSearchPresenter extends BaseSearchPresenter<ArticleParser2> {
    ArticleSearchPresenter(SearchResultFragment view)
    {
        super(view, "data", ArticleParser2.class);
    }

    @Override
    protected ApiRequest createRequest()
    {
        final SearchArticlesAction action = new SearchArticlesAction();
        // page is the last accepted page, -1 after a new search, so the first request asks for
        // page 0.
        action.setPage(page + 1);
        action.setPageSize(20);
        action.setText(keyword);
        return action;
    }

}
