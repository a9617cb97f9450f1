/*
 * Requests a page of the hot-music list; the page number is the only parameter.
 */
package com.solranor.im.actions;

public class MusicHotsAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_MUSIC_HOTS;
	}

	public MusicHotsAction setPage(int page){
		putInt("page", page);
		return this;
	}
}
