/*
 * Lists the users who liked one moment; time is an extra long that the caller passes through
 * unchanged, alongside momentID.
 */
package com.solranor.im.actions;

/**
 * 获得某条朋友圈的所有点赞用户
 */
public class MomentLikesAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/likes";
	}

	public MomentLikesAction setMomentID(long momentID) {
		putLong("momentID", momentID);
		return this;
	}

	public MomentLikesAction setTime(long time) {
		putLong("time", time);
		return this;
	}

}
