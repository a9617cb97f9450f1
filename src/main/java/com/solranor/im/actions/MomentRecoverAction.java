package com.solranor.im.actions;

/**
 * Takes a moment of the signed-in account back out of its trash.
 */
public class MomentRecoverAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_MOMENT_RECOVER;
	}

	public MomentRecoverAction setMomentId(long value) {
		putLong("momentID", value);
		return this;
	}
}
