package com.solranor.im.actions;

/**
 * Loads one root comment of a moment, with the key for the page of its replies.
 */
public class MomentRootCommentAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_ROOT_COMMENT;
	}

	public MomentRootCommentAction setCommentId(long value) {
		putLong("commentId", value);
		return this;
	}
}
