package com.solranor.im.events;

/**
 * A moment was published.
 */
public class MessageIdEvent {
    public MessageIdEvent(long momentId) {
    }
}
