package com.solranor.im.events;

/**
 * An action button of an article block was pressed; the count is the button's index.
 */
public class CountEvent {
    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
