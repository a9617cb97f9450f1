package com.solranor.im.events;

/**
 * A moment was deleted; carries its id.
 */
public class TimestampEvent {
    private final long timestamp;

    public TimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
