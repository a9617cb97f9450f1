/*
 * Searches music by name with paging; name and page have separate setters, so either can be left
 * unset.
 */
package com.solranor.im.actions;

public class MusicSearchAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_MUSIC_SEARCH;
	}

	public MusicSearchAction setName(String name){
		putString("name", name);
		return this;
	}

	public MusicSearchAction setPage(int page){
		putInt("page", page);
		return this;
	}
}
