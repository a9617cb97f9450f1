package com.solranor.im.events;

/**
 * Start-up's data sync finished.
 */
public class RefreshEvent {
    public RefreshEvent() {
    }
}
