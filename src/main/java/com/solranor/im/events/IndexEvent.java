package com.solranor.im.events;

/**
 * Cancels the upload whose task id is the index.
 */
public class IndexEvent {
    private final int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
