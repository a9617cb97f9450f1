/*
 * Deletes a moment by ID, with a hide flag.
 */
package com.solranor.im.actions;

public class DeleteMoment extends ApiRequest {


    /**
     * The flag is sent as "true" or "false", and only when this setter is called.
     */
    public DeleteMoment setHide(boolean hide) {
        this.putBoolean("hide", hide);
        return this;
    }

    public DeleteMoment setMomentId(long momentID) {
        this.putLong("momentID", momentID);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/delete";
    }
}
