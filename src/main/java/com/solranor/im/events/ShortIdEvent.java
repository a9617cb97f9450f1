package com.solranor.im.events;

/**
 * Posted when the stored messages of one session changed as a whole (history cleared), so an
 * open chat of that session reloads.
 */
public class ShortIdEvent {
    private final short sessionType;
    private final long sessionValue;

    public ShortIdEvent(short sessionType, long sessionValue) {
        this.sessionType = sessionType;
        this.sessionValue = sessionValue;
    }

    public short getSessionType() {
        return sessionType;
    }

    public long getSessionValue() {
        return sessionValue;
    }
}
