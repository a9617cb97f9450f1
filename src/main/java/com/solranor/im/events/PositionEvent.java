package com.solranor.im.events;

/**
 * The coin count changed.
 */
public class PositionEvent {
    private final int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
