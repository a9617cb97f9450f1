/*
 * Removes writer accountID from the media config identified by id, using the same parameters as
 * the invite writer request.
 */
package com.solranor.im.actions;

/**
 * 删除一个文章编辑者
 */
public class RemoveWriterAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/media_config/remove_writer";
	}

	public RemoveWriterAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}

	public RemoveWriterAction setId(long id) {
		putLong("id", id);
		return this;
	}
}
