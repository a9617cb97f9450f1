package com.solranor.im.events;

/**
 * The account's mobile number was verified or changed.
 */
public class EmptyEvent {
    public EmptyEvent() {
    }
}
