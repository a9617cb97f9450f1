/*
 * Deletes images listed in a caller-built JSON array of ids, sent through the open id flow so
 * openID is attached first.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

/**
 * 删除图片
 */
public class DeleteImagesAction extends OpenIdAction {

	@Override
	public String getPath() {
		return "/service/external/delete_images";
	}

	/**
	 * 删除id的集合
	 * 
	 * @param ids
	 *            id
	 */
	public DeleteImagesAction setIds(JSONArray ids) {
		putArray("ids", ids);
		return this;
	}
}
