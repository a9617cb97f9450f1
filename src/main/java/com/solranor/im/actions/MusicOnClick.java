/*
 * Reports a music click with its source and an ID string.
 */
package com.solranor.im.actions;

public class MusicOnClick extends ApiRequest {


    /**
     * Fixed at false, so setSignRequired is ignored here.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    public MusicOnClick setFrom(String from) {
        this.putString("from", from);
        return this;
    }

    /**
     * The ID is a string, so a null or empty one becomes "".
     */
    public MusicOnClick setId(String id) {
        this.putString("id", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/music/onclick";
    }
}
