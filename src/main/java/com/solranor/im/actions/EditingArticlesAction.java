package com.solranor.im.actions;

/**
 * Pages through the account's articles still being edited: "articles", "more", "clear".
 */
public class EditingArticlesAction extends OpenIdAction {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_EDITING_ARTICLES;
	}

	/**
	 * The id of the last article held; the page holds the older ones.
	 */
	public EditingArticlesAction setMin(int min) {
		putInt("min", min);
		return this;
	}
}
