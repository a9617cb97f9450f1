/*
 * Request to cancel a vote; setVoteId sends an int under "voteID" and returns this.
 */
package com.solranor.im.actions;

/**
 * 取消投票
 */
public class VoteCancelAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_VOTE_CANCEL;
    }

    public VoteCancelAction setVoteId(int voteID) {
        this.putInt("voteID", voteID);
        return this;
    }
}
