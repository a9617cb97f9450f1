package com.solranor.text;

import androidx.annotation.NonNull;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Finds word and punctuation boundaries within a window of a text.
 */
public class WordBoundaryFinder {
    /**
     * Extra characters added on each side of the requested range so boundaries near its edges can
     * still be found.
     */
    private static final int WINDOW_SIZE = 50;
    /** Break iterator interacting with text */
    private final BreakIterator breakIterator;
    /** Text for the break iterator */
    private CharSequence text;
    /** The start offset of the source text window */
    private int windowStart;
    /** The end offset of the source text window (see {@code windowStart}) */
    private int windowEnd;

    /** Constructs a {@code WordBoundaryFinder} using the default locale. */
    public WordBoundaryFinder() {
        this(Locale.getDefault());
    }

    private void checkOffset(int offset) {
        if (windowStart > offset || offset > windowEnd)
            throw new IllegalArgumentException("Invalid offset: " + offset + ". Valid range is [" + windowStart + ", " + windowEnd + "]");

    }

    private int findPrecedingBoundary(int offset, boolean findWordStart) {
        checkOffset(offset);

        if (isWordCharAt(offset)) {
            // Stays at the offset only when it is a boundary and, when looking for a word start,
            // no word character comes before it.
            return breakIterator.isBoundary(offset) && !(findWordStart && isWordCharBefore(offset)) ?
                    offset : breakIterator.preceding(offset);
        } else {
            // Gives -1 when there is no word character on either side of the offset.
            return isWordCharBefore(offset) ? breakIterator.preceding(offset) : -1;
        }
    }

    private int findFollowingBoundary(int offset, boolean findWordEnd) {
        checkOffset(offset);

        if (isWordCharBefore(offset)) {
            // The mirror of the preceding search: when looking for a word end, a word character at
            // the offset means it is still inside a word.
            return breakIterator.isBoundary(offset) && !(findWordEnd && isWordCharAt(offset)) ?
                    offset : breakIterator.following(offset);
        } else {
            return isWordCharAt(offset) ? breakIterator.following(offset) : -1;
        }
    }

    private boolean isWordCharBefore(int offset) {
        return windowStart < offset && offset <= windowEnd &&
                Character.isLetterOrDigit(Character.codePointBefore(text, offset));
    }

    private boolean isWordCharAt(int offset) {
        return windowStart <= offset && offset < windowEnd &&
                Character.isLetterOrDigit(Character.codePointAt(text, offset));
    }

    /**
     * @param codePoint the code point to check
     * @return if the code point is punctuation or not
     */
    private static boolean isPunctuation(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.CONNECTOR_PUNCTUATION ||
                type == Character.DASH_PUNCTUATION ||
                type == Character.START_PUNCTUATION ||
                type == Character.END_PUNCTUATION ||
                type == Character.INITIAL_QUOTE_PUNCTUATION ||
                type == Character.FINAL_QUOTE_PUNCTUATION ||
                type == Character.OTHER_PUNCTUATION;
    }

    private boolean isPunctuationEnd(int offset) {
        return !isPunctuationAt(offset) && isPunctuationBefore(offset);
    }

    private boolean isPunctuationStart(int offset) {
        return isPunctuationAt(offset) && !isPunctuationBefore(offset);
    }

    /**
     * Returns the offset of a word end following after the specified offset. The offset may point to the end of text.
     *
     * @param offset offset at circa the start of the word to be searched (it must be between the start and end of the text)
     * @return the word end position or -1
     */
    public int nextWordEnd(int offset) {
        checkOffset(offset);

        int result;

        do {
            result = breakIterator.following(offset);
            offset = result;
        } while (result != BreakIterator.DONE && !isWordCharBefore(result));

        return result;
    }

    /**
     * Returns the beginning of the preceding word boundary. If there is none, returns -1.
     */
    public int precedingBoundary(int offset) {
        return findPrecedingBoundary(offset, false);
    }

	/* "Following" boundaries */

    /**
     * Returns the end of the following word boundary. If there is none, returns -1.
     */
    public int followingBoundary(int offset) {
        return findFollowingBoundary(offset, false);
    }

	/* "Word" boundaries */

    /**
     * Returns the end of the following word. If there is none, returns -1. The algorithm looks for a word boundary, not a line or sentence boundary.
     */
    public int followingWordBoundary(int offset) {
        return findFollowingBoundary(offset, true);
    }

    /**
     * Returns the beginning of the preceding word. If there is none, returns -1. The algorithm looks for a word boundary, not a line or sentence boundary.
     */
    public int precedingWordBoundary(int offset) {
        return findPrecedingBoundary(offset, true);
    }

    /**
     * Returns the beginning of the preceding punctuation group. If there is none, returns -1.
     * The algorithm looks for a punctuation start boundary.
     */
    public int precedingPunctuationStart(int offset) {
        checkOffset(offset);

        int result = offset;

        // DONE is -1 and checkOffset rejects it, so the loop has to stop on DONE before it steps
        // again.
        while (result != BreakIterator.DONE && !isPunctuationStart(result))
            result = previousBoundary(result);

        return result;
    }

    /**
     * Returns the end of the following punctuation group. If there is none, returns -1.
     * The algorithm looks for a punctuation end boundary.
     */
    public int followingPunctuationEnd(int offset) {
        checkOffset(offset);

        int result = offset;

        while (result != BreakIterator.DONE && !isPunctuationEnd(result))
            result = nextBoundary(result);

        return result;
    }

    public boolean isPunctuationBefore(int offset) {
        return windowStart < offset && offset <= windowEnd &&
                isPunctuation(Character.codePointBefore(text, offset));
    }

    public boolean isBoundary(int offset) {
        checkOffset(offset);
        return breakIterator.isBoundary(offset);
    }

    public boolean isPunctuationAt(int offset) {
        return windowStart <= offset && offset < windowEnd &&
                isPunctuation(Character.codePointAt(text, offset));
    }

    /**
     * Returns the next boundary.
     */
    public int nextBoundary(int offset) {
        checkOffset(offset);
        return breakIterator.following(offset);
    }

    /**
     * Returns the beginning of the previous word within the text. If there is none, returns -1. The algorithm looks for a word start, not line or
     * sentence boundaries.
     */
    public int previousWordStart(int offset) {
        checkOffset(offset);

        int result;

        do {
            result = breakIterator.preceding(offset);
            offset = result;
        } while (result != BreakIterator.DONE && !isWordCharAt(result));

        return result;
    }

    /**
     * Returns the previous boundary.
     */
    public int previousBoundary(int offset) {
        checkOffset(offset);
        return breakIterator.preceding(offset);
    }

    /**
     * Sets the text, with the range from {@code windowStart} to {@code windowEnd} widened by
     * {@link #WINDOW_SIZE} on each side and limited to the text.
     */
    public void setText(@NonNull CharSequence text, int windowStart, int windowEnd) {
        // Only the requested range is checked; the widened window is limited to the text.
        if (windowStart < 0 || windowEnd > text.length()) {
            throw new IndexOutOfBoundsException("input indexes are outside the CharSequence");
        }

        this.text = text;
        this.windowStart = Math.max(0, windowStart - WINDOW_SIZE);
        this.windowEnd = Math.min(text.length(), windowEnd + WINDOW_SIZE);
        // The iterator only sees the window, so queries outside it are rejected by checkOffset.
        breakIterator.setText(new CharSequenceIterator(text, this.windowStart, this.windowEnd));
    }

    /**
     * Constructs a {@code WordBoundaryFinder} with localized break iterator using the supplied locale.
     */
    public WordBoundaryFinder(Locale locale) {
        this.breakIterator = BreakIterator.getWordInstance(locale);
    }
}
