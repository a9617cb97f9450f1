package com.solranor.im.actions;

/**
 * Lists the signed-in account's deleted moments as a timeline page; index is the paging cursor.
 */
public class MomentTrashAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_TRASH;
	}

	public MomentTrashAction setIndex(int value) {
		putInt("index", value);
		return this;
	}
}
