/*
 * Registers this device's push token with the server for a named push service, and the request is
 * sent without a signature.
 */
package com.solranor.im.actions;

/**
 * 修改推送token
 */
public class SetPushTokenAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/push/set_token";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * push服务
	 * 
	 * @param service
	 *            push服务
	 */
	public SetPushTokenAction setService(String service) {
		putString("service", service);
		return this;
	}

	/**
	 * 是否只接收来自指定service的推送
	 * 
	 * @param specificActivity
	 *            是否可指定服务
	 */
	public SetPushTokenAction setSpecificActivity(boolean specificActivity) {
		// Boolean flag for receiving pushes only from the given service; it is set independently
		// of setService.
		putBoolean("specificActivity", specificActivity);
		return this;
	}

	/**
	 * tokenID
	 * 
	 * @param token
	 *            标志
	 */
	public SetPushTokenAction setToken(String token) {
		putString("token", token);
		return this;
	}
}
