/*
 * Final utility class exposing one static method that accepts a
 * LargeVideoView.OnCancelDownloadListener.
 */
package com.solranor.im.mvp.meidaviewer;

public final class VideoViewUtils {
    public static void bindCloseListener(final LargeVideoView.OnCancelDownloadListener listener) {

    }
}
