/*
 * Searches articles with the same text, page and pageSize parameters as the account search, also
 * through the open id flow.
 */
package com.solranor.im.actions;

/**
 * 搜索文章
 */
public class SearchArticlesAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/media/search/article";
	}

	public SearchArticlesAction setPage(int page) {
		putInt("page", page);
		return this;
	}

	public SearchArticlesAction setPageSize(int pageSize) {
		putInt("pageSize", pageSize);
		return this;
	}

	public SearchArticlesAction setText(String text) {
		putString("text", text);
		return this;
	}
}
