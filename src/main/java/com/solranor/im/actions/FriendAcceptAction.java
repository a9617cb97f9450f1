/*
 * Accepts a friend request from an account; the ID is sent as a decimal string, not as a long.
 */
package com.solranor.im.actions;

public class FriendAcceptAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.FRIEND_ACCEPT_PATH;
	}
	
	public FriendAcceptAction setAccountId(long accountID){
		putString("accountID", String.valueOf(accountID));
		return this;
	}

}
