/*
 * Searches media accounts by text, with page and pageSize; as an open id request, openID is added
 * when send runs.
 */
package com.solranor.im.actions;

/**
 * 搜索公众号
 */
public class SearchAccountsAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/media/search/account";
	}

	public SearchAccountsAction setPage(int page) {
		putInt("page", page);
		return this;
	}

	public SearchAccountsAction setPageSize(int pageSize) {
		putInt("pageSize", pageSize);
		return this;
	}

	public SearchAccountsAction setText(String text) {
		putString("text", text);
		return this;
	}
}
