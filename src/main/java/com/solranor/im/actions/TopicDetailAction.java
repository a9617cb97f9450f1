/*
 * Fetches topic details identified either by a string hashID or by a long topicID; the two setters
 * are independent, and nothing checks which one is set.
 */
package com.solranor.im.actions;

/**
 * 话题详情
 */
public class TopicDetailAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/topic/detail";
	}

	/**
	 * @param hashID
	 *            hash
	 */
	public TopicDetailAction setHashID(String hashID) {
		putString("hashID", hashID);
		return this;
	}

	public TopicDetailAction setTopicID(long topicID) {
		putLong("topicID", topicID);
		return this;
	}

}
