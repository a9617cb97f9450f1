package com.solranor.im.events;

/**
 * Deletion of a moment was asked for.
 */
public class DeleteEvent {
    private final long momentId;

    public DeleteEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
