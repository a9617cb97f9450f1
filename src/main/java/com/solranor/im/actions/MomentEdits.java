/*
 * Fetches the edit history of a moment by ID.
 */
package com.solranor.im.actions;

public class MomentEdits extends ApiRequest {


    /**
     * The ID is sent as a decimal string under momentID.
     */
    public MomentEdits setMomentId(long momentId) {
        this.putLong("momentID", momentId);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/edits";
    }
}
