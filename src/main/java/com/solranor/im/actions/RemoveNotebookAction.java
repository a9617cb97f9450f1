/*
 * Removes one notebook by its int id; isSignRequired returns false, so the request is flagged as
 * unsigned.
 */
package com.solranor.im.actions;

/**
 * 删除一个记事本
 */
public class RemoveNotebookAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/notebook/remove";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * Id
	 * 
	 * @param id
	 *            Id
	 */
	public RemoveNotebookAction setId(int id) {
		putInt("id", id);
		return this;
	}
}
