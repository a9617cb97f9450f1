/*
 * Requests recommended videos, with min as an int lower bound on how many are returned.
 */
package com.solranor.im.actions;

/**
 * 推荐视频
 */
public class SelectVideosAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/media/material/select_videos";
	}

	/**
	 * 最少数量
	 * 
	 * @param min
	 *            最小数量
	 */
	public SelectVideosAction setMin(int min) {
		putInt("min", min);
		return this;
	}

}
