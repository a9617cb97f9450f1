package com.solranor.im.events;

/**
 * A chat was muted (false) or unmuted (true).
 */
public class SwitchEvent {
    public SwitchEvent(long sessionId, boolean enabled) {
    }
}
