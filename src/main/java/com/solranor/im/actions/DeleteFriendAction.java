/*
 * Removes the friend identified by accountID, which is sent as a long parameter.
 */
package com.solranor.im.actions;

/**
 * 删除朋友
 */
public class DeleteFriendAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/friend/delete";
	}

	public DeleteFriendAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}
}
