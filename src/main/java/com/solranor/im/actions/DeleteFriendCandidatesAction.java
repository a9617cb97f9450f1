/*
 * Removes several accounts from the friend candidate list in one call; the caller builds the JSON
 * array of account ids and passes it whole under accountIDs.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

/**
 * 从列表中删除
 */
public class DeleteFriendCandidatesAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/friend/delete_candidates";
	}

	/**
	 * 要从列表中删除的id
	 * 
	 * @param accountIDs
	 *            id
	 */
	public DeleteFriendCandidatesAction setAccountIDs(JSONArray accountIDs) {
		putArray("accountIDs", accountIDs);
		return this;
	}
}
