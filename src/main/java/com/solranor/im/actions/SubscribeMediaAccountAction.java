/*
 * Subscribes to one media account, identified by an int id.
 */
package com.solranor.im.actions;

/**
 * 订阅公众号
 */
public class SubscribeMediaAccountAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/media_account/subscribe";
	}

	public SubscribeMediaAccountAction setId(int id) {
		putInt("id", id);
		return this;
	}
}
