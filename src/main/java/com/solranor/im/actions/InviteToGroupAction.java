/*
 * Sends a group invite for a list of accounts, and applies an invite result to the locally stored
 * group.
 */
package com.solranor.im.actions;

import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Group;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友进群
 */
public class InviteToGroupAction extends ApiRequest {

	/**
	 * Expects data with groupID and a members array of account objects; an unknown group is
	 * skipped, and any JSON error aborts silently, possibly after some members were already
	 * inserted.
	 */
	public static void applyInvitedMembers(JSONObject data) {
		try {
			long groupID = data.getLong("groupID");
			Group group = Group.find(groupID);
			if (null != group) {
				JSONArray array = data.getJSONArray("members");
				long[] ids = new long[array.length()];
				for (int i = 0; i < ids.length; i++) {
					JSONObject o = array.getJSONObject(i);
					AccountSimple.insert(o);
					ids[i] = o.getLong("accountID");
				}
				// Members join the group only after every entry has parsed; the group is then
				// saved and the group id is posted to EventBus subscribers.
				group.addMembers(ids);
				group.update();
				EventBus.getDefault().post(new OrderIdEvent(groupID));
			}
		} catch (JSONException ignored) {
		}
	}

	@Override
	public String getPath() {
		return "/chat/group/invite";
	}

	/**
	 * 群ID
	 * 
	 * @param groupID
	 *            群id
	 */
	public InviteToGroupAction setGroupID(long groupID) {
		// The group id is sent as its decimal string, so 42 becomes "42".
		putString("groupID", String.valueOf(groupID));
		return this;
	}

	/**
	 * 需要邀请的用户id列表
	 * 
	 * @param accountIDs
	 *            需要加入的id
	 */
	public InviteToGroupAction setAccountIDs(String accountIDs) {
		putString("accountIDs", accountIDs);
		return this;
	}

}
