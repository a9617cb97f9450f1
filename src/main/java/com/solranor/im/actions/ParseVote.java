/*
 * Parses a vote given its integer ID.
 */
package com.solranor.im.actions;

public class ParseVote extends ApiRequest {


    /**
     * Returning false here makes prepare always report false.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * Sent as a decimal string under voteID.
     */
    public ParseVote setVoteId(int voteID) {
        this.putInt("voteID", voteID);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/vote/parse";
    }
}
