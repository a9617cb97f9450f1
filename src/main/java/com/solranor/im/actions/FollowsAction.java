/*
 * Fetches a follow list for accountID; lastID is a separate long that is sent as given, with no
 * check here.
 */
package com.solranor.im.actions;

/**
 * 获取关注列表
 */
public class FollowsAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/follow/follows";
	}

	public FollowsAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}

	public FollowsAction setLastID(long lastID) {
		putLong("lastID", lastID);
		return this;
	}

}
