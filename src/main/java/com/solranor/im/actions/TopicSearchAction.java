package com.solranor.im.actions;

/**
 * 搜索话题
 */
public class TopicSearchAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.TIMELINE_TOPIC_SEARCH;
	}

	/**
	 * Pages start at 1.
	 */
	public TopicSearchAction setPage(int page) {
		putInt("page", page);
		return this;
	}

	public TopicSearchAction setText(String text) {
		putString("text", text);
		return this;
	}

	/**
	 * Whether the reply may offer the text as a new topic to create.
	 */
	public TopicSearchAction setCreate(boolean create) {
		putBoolean("create", create);
		return this;
	}
}
