/*
 * Sends no parameters to the media-config applyable path; only the path is overridden.
 */
package com.solranor.im.actions;

public class MediaConfigApplyAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MEDIA_CONFIG_APPLYABLE;
	}

}
