/*
 * Looks up a group chat either by its groupID or by the string inviteID from an invitation; the
 * two setters are independent, so a caller can set either or both.
 */
package com.solranor.im.actions;

/**
 * 获取群聊
 */
public class FindGroupAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/chat/group/find";
	}

	/**
	 * 群组ID
	 * 
	 * @param groupID
	 *            群id
	 */
	public FindGroupAction setGroupID(long groupID) {
		putLong("groupID", groupID);
		return this;
	}

	/**
	 * 入群邀请ID
	 * 
	 * @param inviteID
	 *            邀请id
	 */
	public FindGroupAction setInviteID(String inviteID) {
		putString("inviteID", inviteID);
		return this;
	}

}
