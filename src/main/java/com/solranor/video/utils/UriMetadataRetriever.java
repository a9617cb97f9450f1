/*
 * Lets a metadata retriever read any uri that MediaFileUtils can open as an asset file descriptor.
 * It passes the descriptor's offset and length so that only the media's own bytes are read, and it
 * turns every open failure into IllegalArgumentException. The descriptor is closed in finally once
 * the data source is set, whether or not that succeeded. release() swallows the checked
 * IOException that the parent declares.
 */
package com.solranor.video.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * To get real metadata of video
 */
public class UriMetadataRetriever extends MediaMetadataRetriever {
    @Override
    public void setDataSource(Context context, Uri uri) throws IllegalArgumentException, SecurityException {
        long length = -1;
        long offset = 0;
        // A missing uri or a uri with no path is refused before any file is opened.
        if (uri == null || uri.getPath() == null) {
            throw new IllegalArgumentException("uri error");
        }
        AssetFileDescriptor afd = null;
        try {
            afd = MediaFileUtils.openAssetFileDescriptor(context, uri, "r");
            if (afd == null) {
                throw new IllegalArgumentException("uri error");
            }
            FileDescriptor fd = afd.getFileDescriptor();
            length = afd.getLength();
            offset = afd.getStartOffset();
            // A negative length means the length is unknown.
            if (length < 0) {
                super.setDataSource(fd);
            } else {
                // Offset and length matter when the descriptor covers only part of a larger file,
                // as with an asset packed inside the app.
                super.setDataSource(fd, offset, length);
            }
        } catch (IOException e) {
            // IOException is rethrown as IllegalArgumentException because the override cannot add
            // a checked exception to the parent's throws clause.
            throw new IllegalArgumentException("uri error");
        } finally {
            IoUtils.closeQuietly(afd);
        }
    }

    /**
     * MediaMetadataRetriever.release() declares IOException since API 29; a failed release leaves nothing to undo.
     */
    @Override
    public void release() {
        try {
            super.release();
        } catch (IOException ignored) {
        }
    }
}
