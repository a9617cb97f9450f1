/*
 * Deletes one custom location, identified by a long id.
 */
package com.solranor.im.actions;

/**
 * 删除自定义地点
 */
public class RemoveCustomLocationAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/location/remove_custom_location";
	}

	/**
	 * 地点id
	 * 
	 * @param id
	 *            id
	 */
	public RemoveCustomLocationAction setId(long id) {
		putLong("id", id);
		return this;
	}
}
