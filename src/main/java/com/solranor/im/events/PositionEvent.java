package com.solranor.im.events;

/**
 * The coin count changed.
 */
public class PositionEvent {
    public PositionEvent(int position) {
    }
}
