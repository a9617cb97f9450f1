/*
 * Gets the friends selected for one moment.
 */
package com.solranor.im.actions;

/**
 * 获取朋友圈选定的好友
 */
public class SelectedFriendsAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/selected_friends";
	}

	/**
	 * 朋友圈id
	 * 
	 * @param momentID
	 *            朋友圈id
	 */
	public void setMomentID(long momentID) {
		// The setter returns void, so it cannot be chained.
		putLong("momentID", momentID);
	}
}
