package com.solranor.im.actions;

/**
 * Reads one article with its content blocks for the article reader.
 */
public class GetArticleRequest extends OpenIdAction {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_GET_EDITING_ARTICLE;
	}

	public GetArticleRequest setId(long id) {
		putLong("id", id);
		return this;
	}
}
