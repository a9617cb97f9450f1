/*
 * Each call, instance or static, ends in print, which picks the sink or android.util.Log per line.
 * Instance calls log under the logger's own tag and pass the message as is. Static calls always
 * use DEFAULT_TAG and first run their format and arguments through format, which takes either
 * printf-style text or a name followed by values.
 */
package com.solranor.im.utils;

import android.util.Log;

/**
 * The app's log: an instance tagged by a class or a name (getInstance, getDefault, global and
 * getLogger share one), and static formatting calls for the video code. Lines go to sink when one
 * is set, else to android.util.Log.
 */
public class Logger {

    /** Receives every line instead of android.util.Log when set. */
    public interface LogSink {
        void log(int priority, String tag, String message);
    }

    /**
     * print copies this to a local first, so the null check and the call see the same sink even if
     * another thread changes it meanwhile.
     */
    public static LogSink sink;

    private static final String DEFAULT_TAG = "ZugaIM";
    private static final Logger DEFAULT = new Logger(DEFAULT_TAG);

    private final String tag;

    public Logger(Class<?> cls) {
        // getSimpleName drops the package, so a logger made for this class is tagged "Logger".
        this(cls.getSimpleName());
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance() {
        return DEFAULT;
    }

    public static Logger getDefault() {
        return DEFAULT;
    }

    public static Logger global() {
        return DEFAULT;
    }

    public static Logger getLogger() {
        return DEFAULT;
    }

    public void debug(String message) {
        print(Log.DEBUG, tag, message);
    }

    public void log(String message) {
        print(Log.VERBOSE, tag, message);
    }

    public void error(String message, Throwable error) {
        // A null message shows as "null", and Log.getStackTraceString gives an empty string for a
        // null error, so the line still prints.
        print(Log.ERROR, tag, message + '\n' + Log.getStackTraceString(error));
    }

    public void logError(String message, Throwable error) {
        error(message, error);
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, DEFAULT_TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        print(Log.INFO, DEFAULT_TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        print(Log.WARN, DEFAULT_TAG, format(format, args));
    }

    public static void log(String format, Object... args) {
        print(Log.VERBOSE, DEFAULT_TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, DEFAULT_TAG, format(format, args));
    }

    public static void error(Throwable error, String format, Object... args) {
        print(Log.ERROR, DEFAULT_TAG, format(format, args) + '\n' + Log.getStackTraceString(error));
    }

    private static String format(String format, Object... args) {
        // A null format logs the word null instead of failing in String.format.
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        // With a % the arguments fill its specifiers, e.g. ("%d items", 3) gives "3 items";
        // specifiers that don't fit the arguments make String.format throw.
        if (format.indexOf('%') >= 0) {
            return String.format(format, args);
        }
        // Called as (tag, message): the first argument names what the rest are.
        StringBuilder line = new StringBuilder(format);
        for (Object arg : args) {
            // Each argument follows ": ", e.g. ("Chat", "sent", 2) gives "Chat: sent: 2"; with an
            // empty format the first argument comes without a separator.
            line.append(line.length() == 0 ? "" : ": ").append(arg);
        }
        return line.toString();
    }

    private static void print(int priority, String tag, String message) {
        LogSink current = sink;
        if (current != null) {
            current.log(priority, tag, message);
        } else {
            // String.valueOf turns a null message into "null" before it reaches Log.println.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
