/*
 * A single instance hands out shared empty arrays: a zero-length int array and a fixed-length
 * array whose every element is an empty string. Each getter returns the same stored array on every
 * call, so anything a caller writes into the string array is seen by every other caller.
 */
package com.solranor.im.keyboard;

import org.jetbrains.annotations.NotNull;

public final class KeyboardDefaults {

    @NotNull
    public static final KeyboardDefaults INSTANCE = new KeyboardDefaults();

    @NotNull
    private static final int[] EMPTY_INTS = new int[0];

    @NotNull
    private static final String[] EMPTY_STRINGS = {"", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", ""};

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private KeyboardDefaults() {
    }

    @NotNull
    public final int[] getEmptyInts() {
        return EMPTY_INTS;
    }

    @NotNull
    public final String[] getEmptyStrings() {
        return EMPTY_STRINGS;
    }
}
