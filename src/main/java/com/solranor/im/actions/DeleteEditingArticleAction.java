/*
 * Deletes an article that is still being edited, identified by id; as an open id request it
 * carries the shared openID parameter when sent.
 */
package com.solranor.im.actions;

/**
 * 删除编辑中的文章
 */
public class DeleteEditingArticleAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/service/external/delete_editing_article";
	}

	/**
	 * 删除文章的id
	 * 
	 * @param id
	 *            文章id
	 */
	public DeleteEditingArticleAction setId(long id) {
		putLong("id", id);
		return this;
	}
}
