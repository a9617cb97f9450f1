/*
 * Requests an advertisement for a given position, and the request is marked as unsigned.
 */
package com.solranor.im.actions;

/**
 * 获取广告信息
 */
public class GetAdAction extends ApiRequest {
	/**
	 * Position values for setPosition; nothing here rejects other values.
	 */
	public static final int POSITION_1 = 1;
	public static final int POSITION_2 = 2;


	/**
	 * Every instance starts with os set to android, so callers only add the position.
	 */
	public GetAdAction() {
		putString("os", "android");
	}

	@Override
	public String getPath() {
		return "/service/ad/get";
	}

	@Override
	public boolean isSignRequired() {
		return false;
	}

	/**
	 * 广告位置
	 * 
	 * @param position
	 *            位置
	 */
	public GetAdAction setPosition(int position) {
		putInt("position", position);
		return this;
	}
}
