package com.solranor.im.events;

/**
 * A chat was muted (false) or unmuted (true).
 */
public class SwitchEvent {
    private final long sessionId;
    private final boolean enabled;

    public SwitchEvent(long sessionId, boolean enabled) {
        this.sessionId = sessionId;
        this.enabled = enabled;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
