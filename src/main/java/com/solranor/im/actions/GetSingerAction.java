/*
 * Fetches a singer by id, with page as an int parameter for paging through the results.
 */
package com.solranor.im.actions;

/**
 * 获取歌手
 */
public class GetSingerAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/music/singer";
	}

	/**
	 * id
	 * 
	 * @param id
	 *            id
	 */
	public GetSingerAction setId(long id) {
		putLong("id", id);
		return this;
	}

	public GetSingerAction setPage(int page) {
		putInt("page", page);
		return this;
	}

}
