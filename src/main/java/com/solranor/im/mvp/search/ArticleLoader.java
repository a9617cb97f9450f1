/*
 * Paged article search presenter. It builds a SearchAccountsAction for the current keyword with 20
 * items per page, and gives BaseSearchPresenter the view, the "data" key and MediaParser.class.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.SearchAccountsAction;
import com.solranor.im.mvp.bean.parser.MediaParser;

public class ArticleLoader extends BaseSearchPresenter<MediaParser> {

    ArticleLoader(ArticleSearchFragment view) {
        super(view, "data", MediaParser.class);
    }

    @Override
    protected ApiRequest createRequest() {
        SearchAccountsAction action = new SearchAccountsAction();
        // Asks for the page after the value of page held by the base presenter; a page of 0
        // requests page 1.
        action.setPage(page + 1);
        action.setPageSize(20);
        action.setText(keyword);
        return action;
    }

}
