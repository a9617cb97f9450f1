/*
 * Records a touch trace as four parallel histograms of x, y, key and time, with one entry per
 * event. Every mutating method applies the same operation to all four histograms in the same
 * order, so index i names one event across them. size reports the x histogram on that basis.
 * Events arrive one at a time through add or in bulk through transfer. reset, truncate, copyFrom
 * and restore act on all four together.
 */
package com.solranor.ime.keyboard;

import androidx.annotation.NonNull;

import com.solranor.ime.keyboard.helpers.Histogram;

/**
 * Manages the active touch history.
 *
 */

final public class TouchHistory {

    private static final boolean DEBUG = false;

    private final Histogram xHistory;
    private final Histogram yHistory;
    private final Histogram keyHistory;
    private final Histogram timeHistory;
    /**
     * The capacity given at construction, which reset reuses.
     */
    private final int historySize;

    public
    TouchHistory(int historySize) {
        this.historySize = historySize;
        xHistory = new Histogram(historySize);
        yHistory = new Histogram(historySize);
        keyHistory = new Histogram(historySize);
        timeHistory = new Histogram(historySize);
    }

    private
    void trimTime(int min) {
        final int t = timeHistory.size();
        // Runs only when the time histogram has entries and holds fewer than min + 1 of them. fill
        // then receives the last recorded time, the current size and the shortfall; for example, 3
        // entries and min 5 give a count of 3.
        if ((t > 0) && (min - t + 1 > 0)) {
            final int monotime = timeHistory.get(t - 1);
            timeHistory.fill(monotime, t, min - t + 1);
        }
    }

    public
    void add(int x, int y, int key, int time) {
        xHistory.add(x);
        yHistory.add(y);
        keyHistory.add(key);
        timeHistory.add(time);
    }

    public void set(int i, int x, int y, int k, int time) {
        xHistory.set(i, x);
        yHistory.set(i, y);
        keyHistory.set(i, k);
        timeHistory.set(i, time);
    }

    public
    void transfer(int key, @NonNull Histogram timeHistory, @NonNull Histogram xHistory, @NonNull Histogram yHistory, int off, int nEvents) {
        // The key histogram receives the same key for all nEvents entries, while x, y and time
        // come from the given histograms starting at off. nEvents 0 leaves everything unchanged.
        if (nEvents == 0) return;
        this.xHistory.appendFrom(xHistory, off, nEvents);
        this.yHistory.appendFrom(yHistory, off, nEvents);
        this.keyHistory.fill(key, this.keyHistory.size(), nEvents);
        this.timeHistory.appendFrom(timeHistory, off, nEvents);
    }

    public
    void copyFrom(@NonNull TouchHistory evts) {
        xHistory.copyFrom(evts.xHistory);
        yHistory.copyFrom(evts.yHistory);
        keyHistory.copyFrom(evts.keyHistory);
        timeHistory.copyFrom(evts.timeHistory);
    }

    public @NonNull
    int[] getKeys() {
        return keyHistory.toArray();
    }

    public int size() {return xHistory.size();}

    public @NonNull
    int[] getTimes() {return timeHistory.toArray(); }

    public @NonNull
    int[] getXs() {return xHistory.toArray();}

    public @NonNull
    int[] getYs() {return yHistory.toArray();}

    public void reset ()
    {
        int s = this.historySize;
        xHistory.reset(s);
        yHistory.reset(s);
        keyHistory.reset(s);
        timeHistory.reset(s);
    }

    public
    void restore(@NonNull TouchHistory other) {
        xHistory.restore(other.xHistory);
        yHistory.restore(other.yHistory);
        keyHistory.restore(other.keyHistory);
        timeHistory.restore(other.timeHistory);
    }

    public
    void truncate(int len) {
        xHistory.truncate(len);
        yHistory.truncate(len);
        keyHistory.truncate(len);
        timeHistory.truncate(len);
    }

    @Override
    @NonNull
    public String toString() {
        return "size=" + this.size() + " key=" + keyHistory + " time=" + timeHistory + " x=" + xHistory + " y="
                + yHistory;
    }
}
