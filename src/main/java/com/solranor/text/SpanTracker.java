/*
 * Holds the non-empty spans of one type found in a range of a Spanned text, as parallel arrays of
 * span, start, end and flags. It answers position queries over them. loadSpans fills the arrays
 * and reuses them when they are large enough. nextSpanBoundary, spanAt and overlaps read only the
 * first count entries, and clear drops the span references. Before the first loadSpans count is 0,
 * so the queries return limit, null and false without touching the null arrays.
 */
package com.solranor.text;

import android.text.Spanned;

import java.lang.reflect.Array;
import java.util.Arrays;

public class SpanTracker<E> {

    /**
     * Only indices below count are current in starts and ends; later entries are left from earlier
     * loads because the arrays never shrink.
     */
    public int count;
    public int[] starts;
    public int[] ends;
    E[] spans;
    private int[] flags;
    private final Class<? extends E> type;

    public SpanTracker(Class<? extends E> type) {
        this.type = type;
        count = 0;
    }

    /**
     * Returns the nearest span start or end strictly between pos and limit, otherwise limit. With
     * spans 2 to 5 and 4 to 8, pos 3 and limit 10 give 4.
     */
    public int nextSpanBoundary(int pos, int limit) {
        for (int i = 0; i < count; i++) {
            int start = starts[i];
            int end = ends[i];
            if (start > pos && start < limit) {
                limit = start;
            }
            if (end > pos && end < limit) {
                limit = end;
            }
        }
        return limit;
    }

    /**
     * Both ends are inclusive, so a position equal to a span's end still matches, and the first
     * match in getSpans order wins.
     */
    public E spanAt(int index) {
        for (int i = 0; i < count; i++) {
            if (starts[i] <= index && ends[i] >= index) {
                return spans[i];
            }
        }
        return null;
    }

    /**
     * The comparisons are strict, so spans that only touch the range, such as 2 to 5 against 5 to
     * 8, do not count.
     */
    public boolean overlaps(int start, int end) {
        for (int i = 0; i < count; i++) {
            if (starts[i] < end && ends[i] > start) {
                return true;
            }
        }
        return false;
    }

    public void loadSpans(Spanned text, int start, int end) {
        E[] allSpans = text.getSpans(start, end, type);
        int cApacity = allSpans.length;

        // New arrays are allocated only when more capacity is needed than the current span array
        // holds.
        if (cApacity > 0 && (spans == null || spans.length < cApacity)) {
            spans = (E[]) Array.newInstance(type, cApacity);
            starts = new int[cApacity];
            ends = new int[cApacity];
            flags = new int[cApacity];
        }

        int cOunt = count;
        count = 0;

        for (Object span : allSpans) {
            final int s = text.getSpanStart(span);
            final int e = text.getSpanEnd(span);
            // Zero-length spans are skipped, so count can end up below the number getSpans
            // returned.
            if (s == e) {
                continue;
            }
            final int f = text.getSpanFlags(span);

            spans[count] = (E) span;
            starts[count] = s;
            ends[count] = e;
            flags[count] = f;

            count++;
        }

        // Clear any left over positions in the arrays that have been used before
        if (count < cOunt) {
            Arrays.fill(spans, count, cOunt, null);
        }
    }

    /**
     * Keeps the arrays for reuse and only nulls the span references in use.
     */
    public void clear() {
        if (spans != null) {
            Arrays.fill(spans, 0, count, null);
        }
        count = 0;
    }
}
