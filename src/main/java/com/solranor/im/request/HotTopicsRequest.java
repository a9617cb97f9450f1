package com.solranor.im.request;

import com.solranor.im.api.CallbackRequest;

/**
 * The older topic screens' topic lists: the hot topics (reply "hot") and the signed-in account's
 * followed topics (reply "follow"), each asked for by its flag.
 */
public class HotTopicsRequest extends CallbackRequest<HotTopicsRequest> {
    @Override
    public String getPath() {
        return "/timeline/topic/hot";
    }

    public HotTopicsRequest setOptions(boolean hot, boolean follow) {
        putBoolean("hot", hot);
        putBoolean("follow", follow);
        return this;
    }
}
