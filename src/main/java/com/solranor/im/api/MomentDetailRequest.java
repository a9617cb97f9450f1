package com.solranor.im.api;

/**
 * One moment for the older detail screen (MomentDetailFragment), on the detail path (reply "moment").
 */
public class MomentDetailRequest extends CallbackRequest<MomentDetailRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/detail";
    }

    public MomentDetailRequest setMomentId(long momentId) {
        putLong("momentID", momentId);
        return this;
    }
}
