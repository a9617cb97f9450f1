package com.solranor.ime.keyboard;

/**
 * One gesture stroke: the pointer that draws it and the points it has passed so far.
 */
public final class TouchInfo {
    public final int pointerId;
    public final TouchHistory history;

    TouchInfo(int pointerId, TouchHistory history) {
        this.pointerId = pointerId;
        this.history = history;
    }
}
