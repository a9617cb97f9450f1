/*
 * Parameterless request that lists the media accounts the user has joined.
 */
package com.solranor.im.actions;

/**
 * 获取加入的公众号
 */
public class JoinedMediaConfigAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/media_config/joined";
	}

}
