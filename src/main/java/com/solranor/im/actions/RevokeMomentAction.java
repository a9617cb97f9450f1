/*
 * Revokes a previously published moment; momentID is the only parameter.
 */
package com.solranor.im.actions;

/**
 * 撤回朋友圈
 */
public class RevokeMomentAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/revoke";
	}

	public RevokeMomentAction setMomentID(long momentID) {
		putLong("momentID", momentID);
		return this;
	}
}
