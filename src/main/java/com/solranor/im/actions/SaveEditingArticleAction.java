/*
 * Saves an article being edited through the OpenIdAction request base, posting to the
 * save-editing-article path. The setters put text fields as strings, the id as a long, canComment
 * as a boolean, and categories and content as JSON arrays. Each setter returns this, so a full
 * article can be built in one chain before sending.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

public class SaveEditingArticleAction extends OpenIdAction {

	public SaveEditingArticleAction(){
		super();
	}

	public SaveEditingArticleAction setMediaId(final String mediaId){
		putString("mediaID", mediaId);
		return this;
	}

	public SaveEditingArticleAction setOriginUrl(String originUrl) {
		putString("originUrl", originUrl);
		return this;
	}

	public SaveEditingArticleAction setSummary(String summary) {
		putString("summary", summary);
		return this;
	}

	public SaveEditingArticleAction setCategories(JSONArray categories) {
		putArray("categories", categories);
		return this;
	}

	public SaveEditingArticleAction setTitle(final String title){
		putString("title", title);
		return this;
	}

	public SaveEditingArticleAction setId(final long id){
		// The article id is a long here, while NotebookSaveAction and the media actions use int
		// ids.
		putLong("id", id);
		return this;
	}

	public SaveEditingArticleAction setCover(final String cover){
		putString("cover", cover);
		return this;
	}

	public SaveEditingArticleAction setAuthor(final String author){
		putString("author", author);
		return this;
	}

	public SaveEditingArticleAction setCanComment(final boolean enable){
		// This flag goes as a real boolean through putBoolean, unlike FriendSetupAction, which
		// sends "true" or "false" strings.
		putBoolean("canComment", enable);
		return this;
	}

	public SaveEditingArticleAction setContent(JSONArray content) {
		// The content is a JSON array handed over whole, not a single string; categories uses the
		// same putArray route.
		putArray("content", content);
		return this;
	}

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_SAVE_EDITING_ARTICLE;
	}
}
