package com.solranor.im.actions;

/**
 * Deletes one of the account's published articles.
 */
public class DeletePublishedArticleAction extends OpenIdAction {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_DELETE_PUBLISHED_ARTICLE;
	}

	public DeletePublishedArticleAction setArticleId(long id) {
		putLong("id", id);
		return this;
	}
}
