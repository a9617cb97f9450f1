package com.solranor.video.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing that tolerates null and ignores the close's own failure.
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
