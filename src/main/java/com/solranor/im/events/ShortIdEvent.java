package com.solranor.im.events;

/**
 * A chat's settings changed: the session type and its value.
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
