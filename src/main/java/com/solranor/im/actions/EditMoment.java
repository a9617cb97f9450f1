/*
 * Edits a moment's text by moment ID.
 */
package com.solranor.im.actions;

public class EditMoment extends ApiRequest {


    /**
     * Null or empty text is sent as "" and not omitted.
     */
    public EditMoment setText(String text) {
        this.putString("text", text);
        return this;
    }

    public EditMoment setMomentId(long momentId) {
        this.putLong("momentID", momentId);
        return this;
    }

    @Override
    public String getPath() {
        return "/timeline/moment/edit";
    }
}
