/*
 * Timeline request sent through its parent's open id flow, with a long min parameter.
 */
package com.solranor.im.actions;

/**
 * 获取时间轴
 */
public class ClientTimelineAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/service/client/timeline";
	}

	public ClientTimelineAction setMin(long min) {
		putLong("min", min);
		return this;
	}
}
