package com.solranor.im.feed;

/**
 * A comment on a post in the older version's post feed; a reply names the account it answers
 * (replyToAccountId 0 when it answers none).
 */
public class CommentEvent extends FeedItem {
    private long postId;
    private long accountId;
    private String profile;
    private String nickName;
    private long timestamp;
    private String content;
    private long replyToAccountId;
    private String replyToNickName;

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

    public String getContent() {
        return content;
    }

    public long getReplyToAccountId() {
        return replyToAccountId;
    }

    public String getReplyToNickName() {
        return replyToNickName;
    }
}
