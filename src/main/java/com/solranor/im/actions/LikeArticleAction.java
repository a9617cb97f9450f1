/*
 * Likes one article by id; isSignRequired returns false, so this request is marked as not needing
 * a signature.
 */
package com.solranor.im.actions;

/**
 * 点赞
 */
public class LikeArticleAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/article/like";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 点赞文章id
	 * 
	 * @param id
	 *            文章id
	 */
	public LikeArticleAction setId(long id) {
		putLong("id", id);
		return this;
	}
}
