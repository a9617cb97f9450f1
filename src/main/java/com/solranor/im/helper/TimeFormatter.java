package com.solranor.im.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times in milliseconds for lists and chats: relative to now for moments and comments
 * ("刚刚", "5分钟前", "昨天 08:30"), by day for chat time marks, fixed patterns for dates, and
 * durations as m:ss.
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long FIVE_MINUTES = 5 * MINUTE;

    /** Relative to now: under a minute, minutes, hours today, yesterday, then the date. */
    public static String formatRelative(long time) {
        long now = System.currentTimeMillis();
        long elapsed = now - time;
        if (elapsed >= 0 && elapsed < MINUTE) {
            return "刚刚";
        }
        if (elapsed >= 0 && elapsed < HOUR) {
            return elapsed / MINUTE + "分钟前";
        }
        int days = daysBetween(time, now);
        if (elapsed >= 0 && days == 0) {
            return elapsed / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        }
        return sameYear(time, now) ? format("MM-dd", time) : format("yyyy-MM-dd", time);
    }

    public static String formatDefault(long time) {
        return formatRelative(time);
    }

    /** A chat's time mark: the time today, "昨天" and the time, else the date and the time. */
    public static String formatTime(long time) {
        long now = System.currentTimeMillis();
        int days = daysBetween(time, now);
        if (days == 0) {
            return format("HH:mm", time);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        }
        return format(sameYear(time, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", time);
    }

    public static String formatHourMinute(long time) {
        return format("HH:mm", time);
    }

    public static String formatMonthDayPadded(long time) {
        return format("MM-dd", time);
    }

    public static String formatMonthDayTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String formatShortDateTime(long time) {
        return format("yy-MM-dd HH:mm", time);
    }

    public static String formatFullDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** A length of time as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long rest = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    public static boolean isOverFiveMinutesApart(long first, long second) {
        return Math.abs(second - first) > FIVE_MINUTES;
    }

    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static boolean sameYear(long first, long second) {
        return calendar(first).get(Calendar.YEAR) == calendar(second).get(Calendar.YEAR);
    }

    /** Calendar days from the day of first to the day of second (0 when the same day). */
    private static int daysBetween(long first, long second) {
        Calendar from = startOfDay(first);
        Calendar to = startOfDay(second);
        int days = 0;
        if (from.after(to)) {
            return -1;
        }
        while (from.before(to) && days < 2) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    private static Calendar startOfDay(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }
}
