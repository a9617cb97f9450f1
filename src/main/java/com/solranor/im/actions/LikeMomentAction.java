/*
 * Sends the like action for a single moment; momentID is the only parameter set.
 */
package com.solranor.im.actions;

/**
 * 点赞/取消点赞
 */
public class LikeMomentAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/like";
	}

	public LikeMomentAction setMomentID(long momentID) {
		putLong("momentID", momentID);
		return this;
	}
}
