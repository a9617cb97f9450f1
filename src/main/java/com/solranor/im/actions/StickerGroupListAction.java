/*
 * Parameterless unsigned request that lists all sticker groups.
 */
package com.solranor.im.actions;

/**
 * 获取所有分组列表
 */
public class StickerGroupListAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/sticker/groups";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}
}
