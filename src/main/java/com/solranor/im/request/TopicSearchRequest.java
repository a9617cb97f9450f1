package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * The older topic search: topics whose names hold the keyword (reply "topics"), on the topic search's
 * path and field (TopicSearchAction).
 */
public class TopicSearchRequest extends CallbackRequest<TopicSearchRequest> {
    @Override
    public String getPath() {
        return "/timeline/topic/search";
    }

    public TopicSearchRequest setKeyword(String keyword) {
        putString("text", keyword);
        return this;
    }
}
