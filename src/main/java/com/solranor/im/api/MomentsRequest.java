package com.solranor.im.api;

/**
 * The older timeline's moments (MomentFragment): a page of the timeline (reply "moments", "more", "clear").
 */
public class MomentsRequest extends CallbackRequest<MomentsRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/timeline";
    }

    /** The next page's start: the id of the last moment loaded, sent as the older version named it. */
    public MomentsRequest setAccountId(long accountId) {
        putLong("accountID", accountId);
        return this;
    }
}
