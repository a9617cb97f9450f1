package com.solranor.im.feed;

/**
 * An entry of the older version's post feed; model.TopicMessage copies a notice out of its
 * CommentItem (a like) and CommentEvent (a comment) kinds.
 */
public abstract class FeedItem {
}
