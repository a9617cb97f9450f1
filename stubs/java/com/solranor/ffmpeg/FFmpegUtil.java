/*
 * Stand-in for the app's FFmpeg binding (com.solranor.ffmpeg, a native library not in the first commit): the
 * video code switches it on at start-up. Nothing native is loaded here.
 */
package com.solranor.ffmpeg;

public class FFmpegUtil {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        FFmpegUtil.enabled = enabled;
    }

    /**
     * Stops the running command; none runs here.
     */
    public static void cancel() {
    }
}
