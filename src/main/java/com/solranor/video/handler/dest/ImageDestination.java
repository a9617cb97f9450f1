/*
 * Opens the video with MediaMetadataRetriever and reads its duration, frame size and rotation. It
 * writes the frame at time zero as a JPEG at quality 90, then fills the data object with these
 * facts, the video's byte length and the image file. The read method is also used by
 * VideoAndImageDestination, which passes its own video file.
 */
package com.solranor.video.handler.dest;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.solranor.im.utils.MediaFileUtils;
import com.solranor.video.handler.ExportListener;
import com.solranor.video.handler.VideoTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a video's duration, shown size and length, and saves its first frame as a JPEG in the task's first primary
 * file.
 */
public class ImageDestination implements DestinationFactory<VideoHandledData<Object>> {

    @Override
    public VideoHandledData<Object> create(int taskId, Uri uri, ExportListener<VideoHandledData<Object>> listener)
            throws IOException {
        VideoHandledData<Object> data = new VideoHandledData<>();
        // The image goes to the task's first primary file.
        read(data, uri, listener.getPrimaryFiles(taskId)[0]);
        return data;
    }

    static void read(VideoHandledData<?> data, Uri uri, File imageFile) throws IOException {
        Context context = VideoTaskManager.getInstance().getContext();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // A missing key parses as 0, so absent metadata gives a zero duration or size instead
            // of failing.
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // The frame size is stored as shown: a 1920x1080 video with rotation 90 gives width
            // 1080 and height 1920, while a rotation of 0 or 180 keeps the size.
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame in " + uri);
            }
            File dir = imageFile.getParentFile();
            // The parent directory is created when it is missing; if mkdirs fails, the read ends
            // with an IOException before any file is written.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            data.set(duration, width, height, MediaFileUtils.getUriLength(uri), imageFile);
        } finally {
            // The retriever is released on every path, including after the IOExceptions above.
            retriever.release();
        }
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
