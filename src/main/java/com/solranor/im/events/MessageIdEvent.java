package com.solranor.im.events;

/**
 * A moment was published; carries its id.
 */
public class MessageIdEvent {
    public MessageIdEvent(long momentId) {
    }
}
