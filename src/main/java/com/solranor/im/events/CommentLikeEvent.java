/*
 * Records which account changed its like on which comment and in which direction, all fixed at
 * construction and read through plain getters.
 */
package com.solranor.im.events;

/**
 * A comment was liked or unliked by an account.
 */
public class CommentLikeEvent {
    private final long accountId;
    private final long commentId;
    private final boolean liked;

    public CommentLikeEvent(long accountId, long commentId, boolean liked) {
        this.accountId = accountId;
        this.commentId = commentId;
        this.liked = liked;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getCommentId() {
        return commentId;
    }

    public boolean getLiked() {
        return liked;
    }
}
