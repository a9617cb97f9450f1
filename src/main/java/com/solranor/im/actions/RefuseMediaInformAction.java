/*
 * Refuses one media notice by its int id, with a free-text reason string that is passed through
 * unchanged.
 */
package com.solranor.im.actions;

/**
 * 拒绝媒体通知
 */
public class RefuseMediaInformAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/media_inform/refuse";
	}

	public RefuseMediaInformAction setId(int id) {
		putInt("id", id);
		return this;
	}

	public RefuseMediaInformAction setReason(String reason) {
		putString("reason", reason);
		return this;
	}

}
