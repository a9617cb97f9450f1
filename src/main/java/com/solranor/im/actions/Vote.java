/*
 * Casts votes for one vote ID, with the choices passed as a single string.
 */
package com.solranor.im.actions;

public class Vote extends ApiRequest {

    /**
     * The votes string is sent as given, and null or empty becomes "".
     */
    public Vote setVotes(String votes) {
        this.putString("votes", votes);
        return this;
    }

    public Vote setVoteId(int voteID) {
        this.putInt("voteID", voteID);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/vote/vote";
    }
}
