/*
 * Leaves the group groupID; reserveMessage is a separate boolean flag that is sent as given.
 */
package com.solranor.im.actions;

/**
 * 退出群聊
 */
public class QuitGroupAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/chat/group/quit";
	}

	public QuitGroupAction setGroupID(long groupID) {
		putLong("groupID", groupID);
		return this;
	}

	public QuitGroupAction setReserveMessage(boolean reserveMessage) {
		putBoolean("reserveMessage", reserveMessage);
		return this;
	}

}
