/*
 * Sends a momentID, as a long, to the moment allow-comment path; no on/off flag is put here.
 */
package com.solranor.im.actions;

public class MomentAllowCommentAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_ALLOW_COMMENT;
	}
	
	public MomentAllowCommentAction setMomentId(long momentId) {
		putLong("momentID", momentId);
		return this;
	}

}
