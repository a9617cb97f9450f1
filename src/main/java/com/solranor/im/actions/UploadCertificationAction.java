/*
 * Uploads certificate photos for a certification type, as either a single url or a list of urls.
 */
package com.solranor.im.actions;

import java.util.List;

import org.json.JSONArray;

/**
 * 上传证件照
 */
public class UploadCertificationAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/account/certification/upload";
	}

	/**
	 * 这是上传证件的类型
	 *
	 * @param type 认证类型
	 */
	public UploadCertificationAction setType(int type) {
		putInt("type", type);
		return this;
	}

	/**
	 * 证件照地址
	 *
	 * @param url 证书
	 */
	public UploadCertificationAction setUrl(String url) {
		putString("url", url);
		return this;
	}

	public UploadCertificationAction setUrls(List<String> urls) {
		// Each string in the list becomes one array element in the same order, so two urls give a
		// two-element array under urls.
		putArray("urls", new JSONArray(urls));
		return this;
	}
}
