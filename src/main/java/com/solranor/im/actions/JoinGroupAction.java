package com.solranor.im.actions;

/**
 * 进入群组
 */
public class JoinGroupAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/chat/group/join";
	}

	/**
	 * 群组ID
	 * 
	 * @param groupID
	 *            群组id
	 */
	public JoinGroupAction setGroupID(long groupID) {
		putLong("groupID", groupID);
		return this;
	}

	/**
	 * 入群邀请ID
	 * 
	 * @param inviteID
	 *            邀请群id
	 */
	public JoinGroupAction setInviteID(String inviteID) {
		putString("inviteID", inviteID);
		return this;
	}

	/**
	 * 二维码key
	 * 
	 * @param qrcodeKey
	 *            二维码设置
	 */
	public JoinGroupAction setQrcodeKey(String qrcodeKey) {
		putString("qrcodeKey", qrcodeKey);
		return this;
	}

}
