/*
 * Asks whether a moment is editable, by moment ID.
 */
package com.solranor.im.actions;

public class EditableMoment extends ApiRequest {


    /**
     * The ID goes under momentID as a decimal string.
     */
    public EditableMoment setMomentId(long momentID) {
        this.putLong("momentID", momentID);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/editable";
    }
}
