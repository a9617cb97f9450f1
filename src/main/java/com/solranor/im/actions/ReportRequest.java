package com.solranor.im.actions;

/**
 * Asks for the shareable link of a topic (url, title, image, desc); the menu code goes along as reason.
 */
public class ReportRequest extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_WEBPAGE;
	}

	public ReportRequest setTopicId(long value) {
		putLong("topicID", value);
		return this;
	}

	public ReportRequest setReason(int value) {
		putInt("reason", value);
		return this;
	}
}
