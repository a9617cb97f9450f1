/*
 * Keeps ints in an array that doubles when full, with length marking how many entries are in use.
 * Reads past length throw, while set and fill past the end extend the series. copyFrom, appendFrom
 * and restore move data between series, and toArray returns a copy of only the used part.
 */
package com.solranor.ime.keyboard.helpers;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * A growable series of ints, one entry per touch event; TouchHistory keeps four of them side by
 * side.
 */
public final class Histogram {
    private int[] values;
    private int length;

    public Histogram(int capacity) {
        reset(capacity);
    }

    public int get(int index) {
        // Indexes between length and capacity are refused even though the array holds them.
        if (index < length) {
            return values[index];
        }
        throw new ArrayIndexOutOfBoundsException("length=" + length + "; index=" + index);
    }

    public void set(int index, int value) {
        // Past the end the series is extended: with length 2, set(5, 7) gives length 6 with 7 at
        // index 5, and indexes 2 to 4 keep whatever the array held.
        if (index < length) {
            values[index] = value;
        } else {
            length = index;
            add(value);
        }
    }

    public void add(int value) {
        ensureCapacity(length + 1);
        values[length++] = value;
    }

    /**
     * Writes value into count entries from start on, growing the series when they reach past its
     * end.
     */
    public void fill(int value, int start, int count) {
        if (start < 0 || count < 0) {
            throw new IllegalArgumentException("start=" + start + "; count=" + count);
        }
        int end = start + count;
        ensureCapacity(end);
        // If start lies past the length, the entries in between keep whatever the array held.
        Arrays.fill(values, start, end, value);
        if (length < end) {
            length = end;
        }
    }

    public void appendFrom(@NonNull Histogram source, int offset, int count) {
        if (count == 0) {
            return;
        }
        ensureCapacity(length + count);
        // Reads the source's array directly, so offset plus count must lie within that array; the
        // source's length is not checked.
        System.arraycopy(source.values, offset, values, length, count);
        length += count;
    }

    public void copyFrom(@NonNull Histogram source) {
        // Zeroing the length first makes the copy replace the contents, and the current array is
        // reused when it is big enough.
        length = 0;
        appendFrom(source, 0, source.length);
    }

    /**
     * Takes over the other series' storage; the two share it until either grows.
     */
    public void restore(@NonNull Histogram other) {
        values = other.values;
        length = other.length;
    }

    public void reset(int capacity) {
        values = new int[capacity];
        length = 0;
    }

    public void truncate(int newLength) {
        if (newLength < 0 || newLength > length) {
            throw new IllegalArgumentException("newLength=" + newLength + "; length=" + length);
        }
        // Only the length shrinks; the old values stay in the array and reappear if set later
        // extends over them.
        length = newLength;
    }

    public int size() {
        return length;
    }

    @NonNull
    public int[] toArray() {
        return Arrays.copyOf(values, length);
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > values.length) {
            // Grows to at least double: a capacity of 64 asked for 65 becomes 128, while a larger
            // request is met exactly.
            values = Arrays.copyOf(values, Math.max(minCapacity, values.length * 2));
        }
    }

    @Override
    @NonNull
    public String toString() {
        return Arrays.toString(toArray());
    }
}
