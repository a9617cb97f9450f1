package com.solranor.im.events;

/**
 * An account liked or unliked a moment, at the given time.
 */
public class MomentLikeEvent {
    private final long momentId;
    private final long accountId;
    private final boolean liked;
    private final long timestamp;

    public MomentLikeEvent(long momentId, long accountId, boolean liked, long timestamp) {
        this.momentId = momentId;
        this.accountId = accountId;
        this.liked = liked;
        this.timestamp = timestamp;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getAccountId() {
        return accountId;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean getLiked() {
        return liked;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
