/*
 * Paged account search presenter for SearchTabsFragment. It builds an AccountSearchAction with the
 * keyword and the next page number, and gives BaseSearchPresenter the "data" key and
 * SearchResultParser.class.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.actions.AccountSearchAction;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.bean.parser.SearchResultParser;

public class UserPageLoader extends BaseSearchPresenter<SearchResultParser> {

    UserPageLoader(SearchContract.SearchView<SearchResultParser> view) {
        super(view, "data", SearchResultParser.class);
    }

    @Override
    protected ApiRequest createRequest() {
        AccountSearchAction action = new AccountSearchAction();
        action.setText(keyword);
        // A page value of 0 requests page 1.
        action.setPage(page + 1);
        return action;
    }

}
