package com.solranor.im.events;

/**
 * A comment was deleted from a moment; count is the number of comments removed with it.
 */
public class DeleteCommentEvent {
    private final long momentId;
    private final long commentId;
    private final int count;

    public DeleteCommentEvent(long momentId, long commentId, int count) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.count = count;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getCount() {
        return count;
    }
}
