/*
 * Searches moments by text, one page at a time; unlike the media searches, it has no page size.
 */
package com.solranor.im.actions;

/**
 * 搜索朋友圈
 */
public class SearchMomentsAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/search";
	}

	public SearchMomentsAction setPage(int page) {
		putInt("page", page);
		return this;
	}

	public SearchMomentsAction setText(String text) {
		putString("text", text);
		return this;
	}
}
