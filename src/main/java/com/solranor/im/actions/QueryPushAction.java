/*
 * Queries a push by its long confirmKey; isSignRequired returns false, so the request is declared
 * as needing no signature.
 */
package com.solranor.im.actions;

/**
 * 查询推送
 */
public class QueryPushAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/push/query";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 确认key
	 * 
	 * @param confirmKey
	 *            确认key
	 */
	public QueryPushAction setConfirmKey(long confirmKey) {
		putLong("confirmKey", confirmKey);
		return this;
	}

}
