package com.solranor.im.events;

/**
 * Posted when the stored sticker groups changed, so sticker panels reload them.
 */
public class SyncEvent {
}
