/*
 * Unfollows an account by sending its ID, as a long accountID, to the unfollow path.
 */
package com.solranor.im.actions;

public class FollowUnfollowAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_FOLLOW_UNFOLLOW;
	}
	
	public FollowUnfollowAction setAccountId(long aid){
		putLong("accountID", aid);
		return this;
	}

}
