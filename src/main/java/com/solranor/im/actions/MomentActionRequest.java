package com.solranor.im.actions;

/**
 * Asks for the shareable link of a moment (url, title, image, desc); the menu code goes along as type.
 */
public class MomentActionRequest extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_WEBPAGE;
	}

	public MomentActionRequest setMomentID(long value) {
		putLong("momentID", value);
		return this;
	}

	public MomentActionRequest setSignRequired(int value) {
		putInt("type", value);
		return this;
	}
}
