package com.solranor.im.components;

/**
 * The older topic menu's listener (MenuDialog): its row for the shown topic was tapped.
 */
public interface RefreshListener {
    void onLikeClicked(int position, int topicType, int topicId);
}
