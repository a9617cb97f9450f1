/*
 * Stand-in for the app's FFmpeg binding (com.solranor.ffmpeg, a native library not in the source): the
 * video code switches it on at start-up. Nothing native is loaded here: no transcoding runs, so the older
 * compressor's compress reports failure (-1) and no progress is ever handed to the listener.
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

    public interface OnProgressListener {
        void onProgress(int frames, float ratio);
    }

    private static OnProgressListener progressListener;

    public static void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Transcodes the input descriptor's range into the output descriptor; no engine runs here: -1 (failed).
     */
    public static int compress(int inFd, long offset, long length, int outFd, int maxDurationMs, int audioBitrate,
                               int width, int height, int percent) {
        return -1;
    }

    /**
     * Runs an ffmpeg command line (the older ClipCutter's clipFfmpeg); no engine runs here: -1 (failed).
     */
    public static int execute(String cmd) {
        return -1;
    }
}
