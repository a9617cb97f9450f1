/*
 * Deletes one favourite entry; its id is an int here, unlike the long ids used by many other
 * requests.
 */
package com.solranor.im.actions;

/**
 * 删除收藏
 */
public class DeleteFavouriteAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/favourite/delete";
	}

	/**
	 * 收藏id
	 * 
	 * @param id
	 *            收藏id
	 */
	public DeleteFavouriteAction setId(int id) {
		putInt("id", id);
		return this;
	}
}
