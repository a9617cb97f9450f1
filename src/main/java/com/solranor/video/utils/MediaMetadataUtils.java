/*
 * Reads video properties with a UriMetadataRetriever. Each method creates the retriever, sets its
 * source from a Uri through the app context or from a path, parses one or more metadata strings,
 * and releases the retriever on every return path. Any exception while reading or parsing is
 * caught, so callers get 0 or null instead of an error.
 */
package com.solranor.video.utils;

import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.solranor.video.record.RecordConfig;

import java.io.IOException;

public class MediaMetadataUtils {

    /**
     * The retriever is created before the null check, so it is released even on the early return.
     */
    public static long getDurationFromUri(Uri uri) {
        UriMetadataRetriever retriever = new UriMetadataRetriever();
        if (uri == null) {
            retriever.release();
            return 0L;
        }
        try {
            retriever.setDataSource(RecordConfig.getAppContext(), uri);
            // A missing or non-numeric duration makes parseLong throw; that is caught and returns
            // 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0L;
        } finally {
            retriever.release();
        }
    }

    /**
     * IOException is declared but never leaves the method, because every exception in the body is
     * caught and gives 0.
     */
    public static long getBitrateFromUri(Uri uri) throws IOException {
        UriMetadataRetriever retriever = new UriMetadataRetriever();
        if (uri == null) {
            retriever.release();
            return 0L;
        }
        try {
            retriever.setDataSource(RecordConfig.getAppContext(), uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception e) {
            return 0L;
        } finally {
            retriever.release();
        }
    }

    /**
     * Uses a path rather than a Uri, and returns the rotation string as an int, or 0 when it is
     * absent or unparsable.
     */
    public static int getRotation(String path) throws IOException {
        UriMetadataRetriever retriever = new UriMetadataRetriever();
        if (path == null) {
            retriever.release();
            return 0;
        }

        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            return 0;
        } finally {
            retriever.release();
        }
    }

    /**
     * Width and height are returned as stored, without adjusting for rotation, unlike getVideoInfo
     * with isSwap.
     */
    public static Rect getVideoSize(String path) throws IOException {
        UriMetadataRetriever retriever = new UriMetadataRetriever();
        if (path == null) {
            retriever.release();
            return null;
        }

        try {
            retriever.setDataSource(path);
            String rawWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rawHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new Rect(0, 0, Integer.parseInt(rawWidth), Integer.parseInt(rawHeight));
        } catch (Exception e) {
            return null;
        } finally {
            retriever.release();
        }
    }

    /**
     * Any one missing or unparsable field, bitrate included, makes the whole result null.
     */
    public static VideoMetadata getVideoInfo(Uri uri, boolean isSwap) {
        UriMetadataRetriever retriever = new UriMetadataRetriever();
        if (uri == null) {
            retriever.release();
            return null;
        }
        try {
            retriever.setDataSource(RecordConfig.getAppContext(), uri);
            String rawWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String rawHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rawDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String rawBitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String rawRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            int rotation = Integer.parseInt(rawRotation);

            Rect videoRect;
            // With isSwap set, a 1920x1080 video at rotation 90 gives a Rect 1080 wide and 1920
            // tall. Other rotations keep the stored order.
            if (isSwap && (rotation == 90 || rotation == 270)) {
                videoRect = new Rect(0, 0, Integer.parseInt(rawHeight), Integer.parseInt(rawWidth));
            } else {
                videoRect = new Rect(0, 0, Integer.parseInt(rawWidth), Integer.parseInt(rawHeight));
            }

            // Arguments are passed in the order duration, rotation, bitrate, size.
            return new VideoMetadata(Long.parseLong(rawDuration), rotation, Long.parseLong(rawBitrate), videoRect);
        } catch (Exception e) {
            return null;
        } finally {
            retriever.release();
        }
    }

}
