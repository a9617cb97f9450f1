package com.solranor.im.actions;

import org.json.JSONArray;

import java.util.List;

/**
 * Sends a report: what is reported (type and value), the reason, a description and image URLs.
 */
public class ReportSubmitAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_REPORT_SUBMIT;
	}

	public ReportSubmitAction setReason(String value) {
		putString("reason", value);
		return this;
	}

	public ReportSubmitAction setType(int value) {
		putInt("type", value);
		return this;
	}

	public ReportSubmitAction setValue(String value) {
		putString("value", value);
		return this;
	}

	public ReportSubmitAction setDetail(String value) {
		putString("detail", value);
		return this;
	}

	/**
	 * A null list sends no images.
	 */
	public ReportSubmitAction setImages(List<String> images) {
		if (images != null) {
			putArray("images", new JSONArray(images));
		}
		return this;
	}
}
