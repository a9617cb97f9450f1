/*
 * Fetches a media account's details by sending its integer id to the media-account detail path.
 */
package com.solranor.im.actions;

public class MediaAccountDetailAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MEDIA_ACCOUNT_DETAIL;
	}
	
	public MediaAccountDetailAction setId(int id){
		putInt("id", id);
		return this;
	}

}
