package com.solranor.im.actions;

/**
 * Pages through the account's image materials: "images", "more", "clear".
 */
public class SelectImagesAction extends OpenIdAction {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_EXTERNAL_SELECT_IMAGES;
	}

	public SelectImagesAction setMin(int min) {
		putInt("min", min);
		return this;
	}
}
