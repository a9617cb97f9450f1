/*
 * Request for custom locations, with a long max parameter for the largest count.
 */
package com.solranor.im.actions;

/**
 * 获取自定义地点
 */
public class CustomLocationsAction extends ApiRequest {
	/**
	 * Public key string locations, exposed for use outside this class; nothing here reads it.
	 */
	public static final String LOCATIONS_KEY = "locations";

	@Override
	public String getPath() {
		return "/service/location/custom_locations";
	}

	/**
	 * 最大个数
	 * 
	 * @param max
	 *            最大个数
	 */
	public CustomLocationsAction setMax(long max) {
		putLong("max", max);
		return this;
	}

}
