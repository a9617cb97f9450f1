/*
 * Open id request that lists subscribed service accounts, with a long min parameter.
 */
package com.solranor.im.actions;

/**
 * 我关注的服务号
 */
public class SubscribesAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/service/client/subscribes";
	}

	public SubscribesAction setMin(long min) {
		putLong("min", min);
		return this;
	}
}
