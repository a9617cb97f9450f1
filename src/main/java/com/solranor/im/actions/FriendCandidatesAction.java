/*
 * Fetches friend candidates, passing lastID as a long exactly as the caller supplies it.
 */
package com.solranor.im.actions;

/**
 * 获取好友候选列表
 */
public class FriendCandidatesAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/friend/candidates";
	}

	public FriendCandidatesAction setLastID(long lastID) {
		putLong("lastID", lastID);
		return this;
	}
}
