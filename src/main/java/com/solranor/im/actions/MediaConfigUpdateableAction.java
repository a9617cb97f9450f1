/*
 * Posts an integer id to the media-config updateable path.
 */
package com.solranor.im.actions;

public class MediaConfigUpdateableAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MEDIA_CONFIG_UPDATEABLE;
	}
	
	public MediaConfigUpdateableAction setId(int id){
		putInt("id", id);
		return this;
	}

}
