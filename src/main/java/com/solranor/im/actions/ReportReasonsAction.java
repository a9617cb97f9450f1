package com.solranor.im.actions;

/**
 * Lists the reasons a report of the given type may give.
 */
public class ReportReasonsAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.SERVICE_REPORT_REASONS;
	}

	public ReportReasonsAction setType(int value) {
		putInt("type", value);
		return this;
	}
}
