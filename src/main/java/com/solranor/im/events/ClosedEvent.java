package com.solranor.im.events;

/**
 * The teenager or recommendation setting changed, so cached timeline menus are stale.
 */
public class ClosedEvent {
    public ClosedEvent() {
    }
}
