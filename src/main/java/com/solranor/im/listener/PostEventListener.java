package com.solranor.im.listener;

import com.solranor.im.model.ShareInfo;

/**
 * The older topic-post list's events to its host (TopicListFragment, PersonalPostActivity); each host takes the
 * events it handles. The build's PostListFragment (the article list) raises none of them.
 */
public interface PostEventListener {
    default void showTopic(int topic, ShareInfo topicShare, int topicType) {
    }

    default void composeTopicPost(int topicId, String name) {
    }

    default void onTopicSelected(int position, ShareInfo topic, int action) {
    }

    default void onTagChanged(int position, String tag) {
    }
}
