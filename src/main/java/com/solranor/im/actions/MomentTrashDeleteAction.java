package com.solranor.im.actions;

/**
 * Deletes a moment in the signed-in account's trash for good.
 */
public class MomentTrashDeleteAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_TRASH_DELETE;
	}

	public MomentTrashDeleteAction setMomentId(long value) {
		putLong("momentID", value);
		return this;
	}
}
