package com.solranor.im.events;

/**
 * A moment was hidden from the timeline.
 */
public class MomentHiddenEvent {
    private final long momentId;

    public MomentHiddenEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
