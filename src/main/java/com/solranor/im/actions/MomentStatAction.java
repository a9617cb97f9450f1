/*
 * Requests moment statistics for one account.
 */
package com.solranor.im.actions;

/**
 * 朋友圈统计
 */
public class MomentStatAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/stat";
	}

	/**
	 * Returns void, so unlike most setters it cannot be chained.
	 */
	public void setAccountID(long accountID) {
		putLong("accountID", accountID);
	}
}
