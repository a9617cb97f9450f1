/*
 * Finds a vote by its integer ID.
 */
package com.solranor.im.actions;

public class FindVote extends ApiRequest {


    /**
     * The voteID is an int here, while the group IDs elsewhere are longs.
     */
    public FindVote setVoteId(int voteID) {
        this.putInt("voteID", voteID);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/vote/find";
    }
}
