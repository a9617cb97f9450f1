package com.solranor.im.events;

/**
 * A moment was published; carries its id.
 */
public class MessageIdEvent {
    private final long momentId;

    public MessageIdEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
