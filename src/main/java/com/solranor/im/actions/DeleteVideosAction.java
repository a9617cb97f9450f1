/*
 * Request to the video-delete path; setIds puts the id array under "ids" and chains.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

/**
 * Deletes video materials by their ids.
 */
public class DeleteVideosAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.MEDIA_MATERIAL_DELETE_VIDEOS;
	}

	public DeleteVideosAction setIds(JSONArray ids) {
		putArray("ids", ids);
		return this;
	}
}
