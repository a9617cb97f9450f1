/*
 * Topic search presenter used by the topic picker. It sends a single request with the keyword and
 * setCreate(true), and no page number. onCreate is overridden with an empty body, so whatever the
 * base class does there is skipped. search calls loadPage(true) as soon as super.search returns.
 */
package com.solranor.im.mvp.search;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.TopicSearchAction;
import com.solranor.im.mvp.bean.parser.Topic;

public class TopicSearchLoader extends BaseSearchPresenter<Topic> {

    TopicSearchLoader(SearchContract.SearchView<Topic> view) {
        super(view, "topics", Topic.class);
    }

    @Override
    protected ApiRequest createRequest() {
        TopicSearchAction action = new TopicSearchAction();
        action.setText(keyword);
        action.setCreate(true);
        return action;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void search(String text) {
        super.search(text);
        // Loading starts directly after super.search(text), on every call.
        loadPage(true);
    }

}
