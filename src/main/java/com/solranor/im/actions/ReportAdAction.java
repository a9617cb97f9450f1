/*
 * Reports an ad event without a signature, pairing an action string with the requestId of the ad
 * request it concerns; both are passed through as plain strings.
 */
package com.solranor.im.actions;

/**
 * 上报广告信息
 */
public class ReportAdAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/ad/action";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 行为
	 * 
	 * @param action
	 */
	public ReportAdAction setAction(String action) {
		putString("action", action);
		return this;
	}

	/**
	 * 广告请求ID
	 * 
	 * @param requestId
	 */
	public ReportAdAction setRequestId(String requestId) {
		putString("requestId", requestId);
		return this;
	}
}
