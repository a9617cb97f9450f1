/*
 * Fetches the stickers in one group without a signature; the group id is a string here, not a long
 * like chat group ids.
 */
package com.solranor.im.actions;

/**
 * 获取指定分组中的表情
 */
public class StickerGroupAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/sticker/group";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 分组id
	 * 
	 * @param groupID
	 *            分组id
	 */
	public StickerGroupAction setGroupID(String groupID) {
		putString("groupID", groupID);
		return this;
	}
}
