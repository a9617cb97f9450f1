/*
 * Reads the current thread's stack frames while the static enabled flag, initially true, is set.
 * It takes the class name, method name and line number from each frame.
 */
package com.solranor.video.utils;

public class StackTraceLogger {

    private static final String TAG = "LogStack";
    private static boolean enabled = true;

    public static void logStackTrace() {
        if (enabled) {
            StackTraceElement[] es = Thread.currentThread().getStackTrace();
            for (StackTraceElement e : es) {
                String className = e.getClassName();
                String methodName = e.getMethodName();
                int line = e.getLineNumber();
            }
        }
    }
}
