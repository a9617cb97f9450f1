package com.solranor.im.feed;

/**
 * A like on a post in the older version's post feed: who liked which post, and when.
 */
public class CommentItem extends FeedItem {
    private long postId;
    private long accountId;
    private String profile;
    private String nickName;
    private long timestamp;

    public long getPostId() {
        return postId;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getProfile() {
        return profile;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
