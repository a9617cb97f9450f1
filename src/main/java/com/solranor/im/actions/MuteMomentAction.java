package com.solranor.im.actions;

/**
 * 忽略/取消忽略朋友圈
 */
public class MuteMomentAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/mute";
	}

	/**
	 * The same path both mutes and unmutes. Only the moment ID is sent.
	 */
	public MuteMomentAction setMomentID(long momentID) {
		putLong("momentID", momentID);
		return this;
	}
}
