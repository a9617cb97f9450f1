package com.solranor.im.api;

/**
 * Deletes one of the user's moments from the older timeline (DeleteMoment's path and field).
 */
public class DeleteMomentRequest extends CallbackRequest<DeleteMomentRequest> {
    @Override
    public String getPath() {
        return "/timeline/moment/delete";
    }

    public DeleteMomentRequest setMomentId(long momentId) {
        putLong("momentID", momentId);
        return this;
    }
}
