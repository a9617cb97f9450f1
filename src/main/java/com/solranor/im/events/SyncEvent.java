package com.solranor.im.events;

/**
 * The sticker store was synced with the server.
 */
public class SyncEvent {
    public SyncEvent() {
    }
}
