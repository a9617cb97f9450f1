/*
 * Checks TimeFormatter's relative labels, its chat time marks, the five-minute gap rule and its
 * duration format. The times are built from the current clock, so the expected results hold on
 * whatever day the test runs.
 */
package com.solranor.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class TimeFormatterTest {

    /**
     * Local time daysAgo days back at hour:minute, with seconds and milliseconds zeroed; at(1, 8,
     * 5) is yesterday at 08:05:00.000. Calendar.add carries over month and year ends.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void relativeTimesCountFromNow() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatter.formatRelative(now - 30_000));
        // The extra second keeps the gap off the exact five-minute mark.
        assertEquals("5分钟前", TimeFormatter.formatRelative(now - 5 * 60_000 - 1_000));
        assertEquals("昨天 12:30", TimeFormatter.formatRelative(at(1, 12, 30)));
        Calendar old = Calendar.getInstance();
        // 800 days back is more than two years ago, so the label is the bare date.
        old.setTimeInMillis(at(800, 9, 0));
        // digits as TimeFormatter writes them (Locale.US), whatever the machine's default locale
        String expected = String.format(Locale.US, "%04d-%02d-%02d", old.get(Calendar.YEAR),
                old.get(Calendar.MONTH) + 1, old.get(Calendar.DAY_OF_MONTH));
        assertEquals(expected, TimeFormatter.formatRelative(old.getTimeInMillis()));
    }

    @Test
    public void chatTimeMarksGoByDay() {
        assertEquals("昨天 08:05", TimeFormatter.formatTime(at(1, 8, 5)));
        assertTrue(TimeFormatter.formatTime(at(800, 8, 5)).endsWith(" 08:05"));
        // 16 = a 10-character date + a space + 5-character "08:05", so an old mark carries the
        // full date before the time.
        assertEquals(16, TimeFormatter.formatTime(at(800, 8, 5)).length());
    }

    @Test
    public void marksAreAddedOnlyPastFiveMinutes() {
        // Exactly 300000 ms apart is not over. 300001 ms is over even with the later time passed
        // first.
        assertFalse(TimeFormatter.isOverFiveMinutesApart(0, 5 * 60_000));
        assertTrue(TimeFormatter.isOverFiveMinutesApart(5 * 60_000 + 1, 0));
    }

    @Test
    public void durationsShowHoursOnlyWhenReached() {
        // 75000 ms = 75 s gives m:ss "1:15". 3725000 ms = 3725 s = 1 h 2 min 5 s gives "1:02:05",
        // with the minutes padded once hours show.
        assertEquals("1:15", TimeFormatter.formatDuration(75_000));
        assertEquals("1:02:05", TimeFormatter.formatDuration(3_725_000));
    }
}
