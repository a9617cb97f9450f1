/*
 * Posts a comment on a moment. An optional toCommentID makes it a reply to another comment, and
 * the content is put only when it is non-empty.
 */
package com.solranor.im.actions;

import android.text.TextUtils;

public class MomentCommentAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_COMMENT;
	}
	
	public MomentCommentAction setMomentId(long momentId) {
		putLong("momentID", momentId);
		return this;
	}
	
	public MomentCommentAction setToCommentId(long commentId) {
		putLong("toCommentID", commentId);
		return this;
	}
	
	public MomentCommentAction setContent(String content) {
		// TextUtils.isEmpty treats null and "" alike, so an empty comment leaves the content key
		// out instead of sending a blank string.
		if(!TextUtils.isEmpty(content)){
			putString("content", content);
		}
		return this;
	}

}
