/*
 * Holds which account liked or unliked which moment, fixed at construction and read through
 * getters.
 */
package com.solranor.im.events;

/**
 * An account liked or unliked a moment, at the given time.
 */
public class MomentLikeEvent {
    private final long momentId;
    private final long accountId;
    private final boolean liked;

    public MomentLikeEvent(long momentId, long accountId, boolean liked, long timestamp) {
        this.momentId = momentId;
        this.accountId = accountId;
        this.liked = liked;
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

    /**
     * Returns the same flag as isLiked, under the get-style name.
     */
    public boolean getLiked() {
        return liked;
    }
}
