/*
 * Read-only wrapper around one int, set at construction.
 */
package com.solranor.video.events;

public class IntValue {
    int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
