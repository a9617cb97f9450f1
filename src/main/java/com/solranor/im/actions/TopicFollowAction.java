/*
 * Request to follow a topic, built on CallbackRequest typed to itself; setTopicId puts the id
 * under "topicID".
 */
package com.solranor.im.actions;

import com.solranor.im.api.CallbackRequest;

/**
 * Follows a topic.
 */
public class TopicFollowAction extends CallbackRequest<TopicFollowAction> {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_FOLLOW;
	}

	public TopicFollowAction setTopicId(long value) {
		putLong("topicID", value);
		return this;
	}
}
