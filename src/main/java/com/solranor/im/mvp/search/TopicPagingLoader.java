/*
 * Paged topic search presenter. It builds a TopicSearchAction with the keyword and the next page
 * number, and gives BaseSearchPresenter the "topics" key and Topic.class. Unlike ArticleLoader, it
 * sets no page size.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.TopicSearchAction;
import com.solranor.im.mvp.bean.parser.Topic;

public class TopicPagingLoader extends BaseSearchPresenter<Topic> {

    TopicPagingLoader(SearchContract.SearchView<Topic> view) {
        super(view, "topics", Topic.class);
    }

    @Override
    protected ApiRequest createRequest() {
        TopicSearchAction action = new TopicSearchAction();
        // A page value of 0 requests page 1.
        action.setPage(page + 1);
        action.setText(keyword);
        return action;
    }

}
