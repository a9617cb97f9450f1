/*
 * Unsubscribes from a media account by sending its integer id to the media-account unsubscribe
 * path.
 */
package com.solranor.im.actions;

public class MediaAccountUnsubscribeAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MEDIA_ACCOUNT_UNSUBSCRIBE;
	}
	
	public MediaAccountUnsubscribeAction setId(int id){
		putInt("id", id);
		return this;
	}
}
