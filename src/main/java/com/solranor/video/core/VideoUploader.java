/*
 * Builds the list of files on a pool thread, then uploads them one at a time, starting from the
 * main thread's handler, with each upload started from the previous one's success callback. The
 * total size and the progress are summed from file lengths. The caller gets one success result per
 * finished file, or a single failure, after which nothing more is uploaded.
 */
package com.solranor.video.core;

import android.os.Handler;
import android.os.Looper;

import com.solranor.im.helper.FileNameGenerator;
import com.solranor.im.helper.OssUploader;
import com.solranor.video.handler.FileMerger;
import com.solranor.video.utils.ThreadPoolManager;
import com.solranor.video.utils.VideoUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The older UploadVideoView's uploader: the recorded clips (merged into videoPath first when
 * merge is set, as its one caller does) and then the cover go up one after the other through
 * helper.OssUploader, to the micro-video bucket; each file is a chunk, and each finished chunk is
 * reported with the bytes and chunks done so far. The first failure ends the upload.
 */
public class VideoUploader {

    private final OssUploader uploader = new OssUploader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void upload(final String videoPath, final String capturePath, final List<VideoUri> videos,
                       final boolean merge, final UploadCallback callback) {
        ThreadPoolManager.getExecutor().execute(() -> {
            List<String> files = new ArrayList<>();
            if (merge) {
                // Clip paths keep the list's order, which is the order FileMerger gets them in.
                String[] clips = new String[videos.size()];
                for (int i = 0; i < clips.length; i++) {
                    clips[i] = videos.get(i).getPath();
                }
                if (!new FileMerger().mergePaths(videoPath, clips)) {
                    // A failed merge reports failure with no result, and nothing is uploaded.
                    mainHandler.post(() -> callback.onResult(false, null));
                    return;
                }
                files.add(videoPath);
            } else {
                for (VideoUri video : videos) {
                    files.add(video.getPath());
                }
            }
            // The cover, when given, is the last file, after the merged video or the clips.
            if (capturePath != null) {
                files.add(capturePath);
            }
            // The total is measured once before any upload: for example, a 3,000,000-byte video
            // and a 50,000-byte cover give 3,050,000.
            long totalSize = 0;
            for (String file : files) {
                totalSize += new File(file).length();
            }
            final long total = totalSize;
            mainHandler.post(() -> uploadChunk(files, 0, 0, total, callback));
        });
    }

    private void uploadChunk(final List<String> files, final int index, final long processed, final long total,
                             final UploadCallback callback) {
        final String file = files.get(index);
        String name = new File(file).getName();
        // The object key is generated from the extension taken at the file name's last dot, so
        // "clip.final.mp4" passes ".mp4" and a name without a dot passes an empty string.
        String objectKey = FileNameGenerator.generate(name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        uploader.uploadToType(OssUploader.TYPE_MICRO_VIDEO, file, objectKey, new OssUploader.UploadCallback() {
            @Override
            public void onResult(boolean isSuccess, String filePath, String downloadUrl) {
                if (!isSuccess) {
                    callback.onResult(false, null);
                    return;
                }
                // Bytes done add this file's length to the earlier ones. With the example above,
                // the first result reports 3,000,000 of 3,050,000 bytes and chunk 1 of 2, and the
                // second reports 3,050,000 bytes and chunk 2 of 2.
                long done = processed + new File(file).length();
                callback.onResult(true, new UploadResult(done, total, index + 1, files.size()));
                // The next file starts only from this success callback, so uploads never overlap.
                // After the last file no further call is made, and the caller can tell the upload
                // is done when the processed chunk count equals the total.
                if (index + 1 < files.size()) {
                    uploadChunk(files, index + 1, done, total, callback);
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }

    public interface UploadCallback {

        void onResult(boolean isSuccess, UploadResult result);
    }

    public static class UploadResult {
        private final long processedFileSize;
        private final long totalFileSize;
        private final int processedChunk;
        private final int totalChunk;

        UploadResult(long processedFileSize, long totalFileSize, int processedChunk, int totalChunk) {
            this.processedFileSize = processedFileSize;
            this.totalFileSize = totalFileSize;
            this.processedChunk = processedChunk;
            this.totalChunk = totalChunk;
        }

        public long getProcessedFileSize() {
            return processedFileSize;
        }

        public long getTotalFileSize() {
            return totalFileSize;
        }

        public int getProcessedChunk() {
            return processedChunk;
        }

        public int getTotalChunk() {
            return totalChunk;
        }
    }
}
