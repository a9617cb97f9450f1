/*
 * Invites accountID as a writer for the media config identified by id; both values are longs and
 * are set independently.
 */
package com.solranor.im.actions;

/**
 * 邀请一个文章编辑者
 */
public class InviteWriterAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/media_config/invite_writer";
	}

	public InviteWriterAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}

	public InviteWriterAction setId(long id) {
		putLong("id", id);
		return this;
	}
}
