/*
 * Posts a media-config id, sent as a long, to the writers path.
 */
package com.solranor.im.actions;

public class MediaConfigWritersAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MEDIA_CONFIG_WRITERS;
	}
	
	public MediaConfigWritersAction setId(long id) {
		putLong("id", id);
		return this;
	}

}
