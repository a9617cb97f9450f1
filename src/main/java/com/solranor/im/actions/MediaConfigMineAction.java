/*
 * Reuses MediaConfigDetail's parameters but targets the endpoint for the user's own media config.
 */
package com.solranor.im.actions;

/**
 * 获取自己的公众号
 */
public class MediaConfigMineAction extends MediaConfigDetail {

	@Override
	public String getPath() {
		return "/media/media_config/mine";
	}
}
