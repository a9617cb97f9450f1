/*
 * Request to stop following a topic; setTopicId sends the id under "topicID" and chains.
 */
package com.solranor.im.actions;

/**
 * Stops following a topic.
 */
public class TopicUnfollowAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_UNFOLLOW;
	}

	public TopicUnfollowAction setTopicId(long value) {
		putLong("topicID", value);
		return this;
	}
}
