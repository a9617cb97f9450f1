package com.solranor.im.actions;

/**
 * Lists the moments of a topic as a timeline page; index is the paging cursor.
 */
public class TopicMomentsAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_MOMENTS;
	}

	public TopicMomentsAction setTopicId(long value) {
		putLong("topicID", value);
		return this;
	}

	public TopicMomentsAction setIndex(int value) {
		putInt("index", value);
		return this;
	}
}
