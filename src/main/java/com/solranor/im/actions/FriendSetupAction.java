/*
 * Updates one friend's settings (alias, blacklist, moment ban and moment ignore) for a given
 * accountID, always sent unsigned. No field has a default, so a request carries only the settings
 * whose setters were called, and one setting can change without touching the others.
 */
package com.solranor.im.actions;

public class FriendSetupAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.FRIEND_SETUP_PATH;
	}

	@Override
	public boolean isSignRequired() {
		// Fixed to false, so these requests are never signed.
		return false;
	}
	
	public FriendSetupAction setAccountId(long accountID){
		// Here accountID goes as a long, while FriendAcceptAction sends the same key as a string.
		putLong("accountID", accountID);
		return this;
	}
	
	public FriendSetupAction setAlias(String text){
		putString("alias", text);
		return this;
	}
	
	public FriendSetupAction setBlackList(boolean on){
		// Booleans go as the strings "true" or "false", not as JSON booleans; the moment-ban and
		// moment-ignore setters do the same.
		putString("blackList", String.valueOf(on));
		return this;
	}
	
	/**
	 * 屏蔽朋友圈
	 */
	public FriendSetupAction setMomentBan(boolean state){
		putString("momentBan", String.valueOf(state));
		return this;
	}
	
	/**
	 * 忽略朋友圈更新
	 */
	public FriendSetupAction setMomentIgnore(boolean ignore){
		putString("momentIgnore", String.valueOf(ignore));
		return this;
	}

}
