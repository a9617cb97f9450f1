package com.solranor.im.actions;

/**
 * 编辑群聊参数
 */
public class EditGroupAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/chat/group/edit";
	}

	/**
	 * Group edits are sent without a request signature.
	 */
	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 是否提示
	 * 
	 * @param alert
	 *            是否提示
	 */
	public EditGroupAction setAlert(boolean alert) {
		putBoolean("alert", alert);
		return this;
	}

	/**
	 * 群id
	 * 
	 * @param groupID
	 *            群id
	 */
	public EditGroupAction setGroupID(long groupID) {
		putLong("groupID", groupID);
		return this;
	}

	/**
	 * 群名
	 * 
	 * @param name
	 *            群名
	 */
	public EditGroupAction setName(String name) {
		putString("name", name);
		return this;
	}

	/**
	 * 群头像 (the older group settings' uploaded picture)
	 */
	public EditGroupAction setProfile(String profile) {
		putString("profile", profile);
		return this;
	}

	/**
	 * 群公告
	 * 
	 * @param notice
	 *            群公告
	 */
	public EditGroupAction setNotice(String notice) {
		putString("notice", notice);
		return this;
	}
}
