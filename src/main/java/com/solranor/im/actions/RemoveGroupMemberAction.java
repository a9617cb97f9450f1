/*
 * Removes a member from a group, and applies a removal notice to the local copy of that group.
 */
package com.solranor.im.actions;

import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.model.Group;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移除群成员
 */
public class RemoveGroupMemberAction extends ApiRequest {

	/**
	 * Both ids are read before the lookup, so a missing accountID aborts before any change; an
	 * unknown group is ignored, and the posted event carries the stored group's own id.
	 */
	public static void handleMemberRemoved(JSONObject data) {
		try {
			long groupID = data.getLong("groupID");
			long accountID = data.getLong("accountID");
			Group group = Group.find(groupID);
			if (null != group) {
				group.removeMember(accountID);
				EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPath() {
		return "/chat/group/remove";
	}

	/**
	 * 被操作人的id
	 * 
	 * @param accountID
	 *            人的id
	 */
	public RemoveGroupMemberAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}

	/**
	 * 群聊id
	 * 
	 * @param groupID
	 *            群聊id
	 */
	public RemoveGroupMemberAction setGroupID(long groupID) {
		putLong("groupID", groupID);
		return this;
	}
}
