package com.solranor.imagepicker.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.solranor.im.utils.MediaFileUtils;
import com.solranor.imagepicker.model.Content;
import com.solranor.video.record.RecordConfig;

import java.io.File;
import java.util.List;

/**
 * The old picker's file helpers: thumbnail files of videos, sizes and durations as shown.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * A new file name in the video cover folder, or null when the folder can't be made.
     */
    public static String createThumbnailPath() {
        File dir = new File(RecordConfig.getCoverDir());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Registers a video's thumbnail file in the media store.
     */
    public static void insertThumbnail(Context context, String thumbnailPath, long videoId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Thumbnails.DATA, thumbnailPath);
        values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
        values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
        context.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The sum of the contents' sizes, as formatSize shows it.
     */
    public static String getTotalSize(Context context, List<Content> contents) {
        long total = 0;
        for (Content content : contents) {
            total += content.getSize();
        }
        return formatSize(total);
    }

    public static String formatTotalSize(Context context, List<Content> contents) {
        return getTotalSize(context, contents);
    }

    /**
     * A size as shown: MediaFileUtils' form.
     */
    public static String formatSize(long size) {
        return MediaFileUtils.formatFileSize(size);
    }

    /**
     * A duration in ms as shown: MediaFileUtils' form.
     */
    public static String formatDuration(long duration, String format) {
        return MediaFileUtils.formatDuration(duration, format);
    }
}
