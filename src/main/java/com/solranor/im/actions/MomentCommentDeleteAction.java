/*
 * Deletes a moment comment by sending its ID as a long commentID to the comment-delete path.
 */
package com.solranor.im.actions;

public class MomentCommentDeleteAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_COMMENT_DELETE;
	}
	
	public MomentCommentDeleteAction setCommentId(long commentId) {
		putLong("commentID", commentId);
		return this;
	}

}
