/*
 * Logging entry points that each forward to one private println with the matching Log priority
 * constant; println has an empty body, so no call produces any output.
 */
package com.solranor.im.utils;

import android.util.Log;

public class DebugLog {
    private static final boolean debugEnabled = true;
    private static final int maxLength = 1000;

    // Output is discarded.
    private static void println(int priority, String tag, String msg) {
    }

    public static void error(String tag,String msg) {
        println(Log.ERROR, tag, msg);
    }


    public static void debug(String tag,String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void info(String tag,String msg) {
        println(Log.INFO, tag, msg);
    }
}
