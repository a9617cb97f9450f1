/*
 * Request to delete a vote; setVoteId sends an int under "voteID" and returns this.
 */
package com.solranor.im.actions;

/**
 * 删除投票
 */
public class VoteDeleteAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_VOTE_DELETE;
    }

    public VoteDeleteAction setVoteId(int voteID) {
        this.putInt("voteID", voteID);
        return this;
    }
}
