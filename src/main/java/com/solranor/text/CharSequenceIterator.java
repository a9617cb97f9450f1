/*
 * Adapts a CharSequence to java.text.CharacterIterator over begin to end, with end exclusive.
 * index stays between begin and end inclusive, and index == end is the past-the-end position where
 * current() returns DONE. With "abc", 0 and 3, last() returns 'c' at index 2, and next() then
 * moves to 3 and returns DONE.
 */
package com.solranor.text;

import androidx.annotation.NonNull;

import java.text.CharacterIterator;

public class CharSequenceIterator implements CharacterIterator {
    private final CharSequence text;
    private final int begin;
    private final int end;
    private int index;
    public CharSequenceIterator(@NonNull CharSequence text, int begin, int end) {
        this.text = text;
        index = begin;
        this.begin = begin;
        this.end = end;
    }

    /**
     * CharacterIterator extends Cloneable, so Object.clone succeeds. The copy shares the text and
     * has its own index.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public char current() {
        if (index == end) {
            return DONE;
        } else {
            return text.charAt(index);
        }
    }

    @Override
    public char first() {
        index = begin;
        return current();
    }

    @Override
    public int getBeginIndex() {
        return begin;
    }

    @Override
    public int getEndIndex() {
        return end;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public char last() {
        if (begin == end) {
            index = end;
            return DONE;
        } else {
            index = end - 1;
            return text.charAt(index);
        }
    }

    @Override
    public char next() {
        index++;
        if (index >= end) {
            index = end;
            return DONE;
        } else {
            return text.charAt(index);
        }
    }

    /**
     * At begin it returns DONE and leaves index unchanged, whereas next() past the range moves
     * index to end.
     */
    @Override
    public char previous() {
        if (index <= begin) {
            return DONE;
        }
        index--;
        return text.charAt(index);
    }

    /**
     * end itself is accepted, after which current() returns DONE.
     */
    @Override
    public char setIndex(int position) {
        if (begin <= position && position <= end) {
            index = position;
            return current();
        } else {
            throw new IllegalArgumentException("invalid position");
        }
    }
}
