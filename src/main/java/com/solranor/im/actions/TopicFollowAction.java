package com.solranor.im.actions;

/**
 * Follows a topic.
 */
public class TopicFollowAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_FOLLOW;
	}

	public TopicFollowAction setTopicId(long value) {
		putLong("topicID", value);
		return this;
	}
}
