/*
 * Likes a moment comment by sending its ID as a long commentID to the comment-like path.
 */
package com.solranor.im.actions;

public class CommentLikeAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_COMMENT_LIKE;
	}

	public CommentLikeAction setCommentId(long commentId) {
		putLong("commentID", commentId);
		return this;
	}
}
