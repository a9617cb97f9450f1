/*
 * Extracts JPEG thumbnails from a video Uri on an AsyncTask worker thread and reports through
 * ThumbnailCallback. doInBackground reads duration, rotation and size, checks the constructor
 * parameters, and grabs frames with MediaMetadataRetriever. Each frame is scaled so its shorter
 * side is minSize, then saved to outputPattern formatted with the frame index. PER_TIME walks from
 * the time given to execute in steps of interval milliseconds, while AT_TIME saves one frame at
 * interval. Progress and the final result code reach the callback through onProgressUpdate and
 * onPostExecute.
 */
package com.solranor.video.codec;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solranor.im.utils.Logger;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.IoUtils;
import com.solranor.video.utils.UriMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 后台生成缩略图
 */
public class ThumbnailTask extends AsyncTask<Long, Integer, Integer> {

    /**
     * Result codes delivered to onComplete; RESULT_RUNNING is set inside doInBackground while a
     * frame is being taken.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELLED = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_RUNNING = 3;

    public interface ThumbnailCallback {
        void onProgress(int frames);

        void onComplete(int code);
    }

    public enum TimeMode {
        PER_TIME,
        AT_TIME;
    }

    private Uri uri;
    private int minSize;
    private TimeMode mode;
    private long interval;
    private String outputPattern;
    private ThumbnailCallback callback;

    public ThumbnailTask(int minSize, Uri uri, TimeMode mode, long interval, String pattern, ThumbnailCallback callback) {
        this.uri = uri;
        this.minSize = minSize;
        this.mode = mode;
        this.interval = interval;
        this.outputPattern = pattern;
        this.callback = callback;
    }

    /**
     * PER_TIME names every frame from the same pattern, so it needs a %s slot for the frame index.
     * AT_TIME writes a single file.
     */
    private boolean validateParams() {
        // 缩略图应该有个大小限制
        if (minSize <= 0) {
            Logger.warn("thumb width error, mMinSize=" + minSize);
            return false;
        }
        if (TextUtils.isEmpty(outputPattern)) {
            Logger.warn("thumb out path error");
            return false;
        }
        if (mode == TimeMode.PER_TIME && !outputPattern.contains("%s")) {
            Logger.warn("per time mode must contain %s");
            return false;
        }
        return true;
    }

    private void notifyProgress(int frame) {
        if (callback != null) {
            callback.onProgress(frame);
        }
    }

    private void notifyComplete(int code) {
        if (callback == null) return;
        callback.onComplete(code);
    }

    /**
     * Encodes as JPEG at quality 80, replacing any existing file. On a write error the file is
     * deleted, and doInBackground detects that failure by checking whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        File thumbFile = new File(path);
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(thumbFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            thumbFile.delete();
        } finally {
            IoUtils.close(fos);
        }
    }

    /**
     * 按照一定时间间隔获取缩略图
     */
    @Override
    protected Integer doInBackground(Long... times) {
        // times[0] is the first frame time in milliseconds and must be passed to execute even in
        // AT_TIME mode, where it is overwritten.
        MediaMetadataRetriever retriever = new UriMetadataRetriever();
        int result = RESULT_FAILED;
        long duration = 0L;
        int width = 0;
        int height = 0;
        int rotation = 0;
        int thumbWidth = 0;
        int thumbHeight = 0;
        int frameIndex = 0;
        long time = 0L;
        try {
            if (uri == null || uri.getPath() == null) {
                return result;
            }
            retriever.setDataSource(RecordConfig.getAppContext(), uri);
            // A missing metadata value makes valueOf throw, which is caught below and ends the
            // task as RESULT_FAILED.
            duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            Logger.warn("%s", ex.getMessage());
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            return result;
        } finally {
            IoUtils.close(null);
        }
        if (!validateParams()) {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
            return result;
        }

        // At 90 or 270 degrees the displayed frame has width and height swapped, and the thumbnail
        // follows the displayed shape.
        if (rotation == 90 || rotation == 270) {
            int tempWidth = width;
            width = height;
            height = tempWidth;
        }
        // The shorter side becomes minSize and the other keeps the aspect ratio by integer
        // division: 1080x1920 with minSize 200 gives 200x355.
        if (width < height) {
            thumbWidth = minSize;
            thumbHeight = thumbWidth * height / width;
        } else {
            thumbHeight = minSize;
            thumbWidth = thumbHeight * width / height;
        }

        time = times[0];
        while (true) {
            if (mode == TimeMode.AT_TIME) {
                time = interval;
            } else {
                // Stops before a step that would pass the duration. With duration 10000, interval
                // 3000 and start 0, frames are taken at 0, 3000 and 6000; then 9000 + 3000 exceeds
                // 10000 and the task succeeds.
                if (time + interval > duration) {
                    result = RESULT_SUCCESS;
                    break;
                }
            }
            if (isCancelled()) {
                result = RESULT_CANCELLED;
                break;
            }
            result = RESULT_RUNNING;
            // Times here are milliseconds but the retriever takes microseconds. OPTION_CLOSEST
            // picks the frame nearest the time, not just a sync frame.
            Bitmap oriBitmap = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            if (oriBitmap == null) {
                // A failed frame grab ends the loop as a failure, so the retriever is released
                // below and the caller gets a completion.
                result = RESULT_FAILED;
                break;
            }
            Bitmap destBitmap = Bitmap.createScaledBitmap(oriBitmap, thumbWidth, thumbHeight, false);
            oriBitmap.recycle();

            if (destBitmap == null) break;

            time += interval;
            String thumbPath = String.format(outputPattern, frameIndex);
            saveBitmap(destBitmap, thumbPath);
            destBitmap.recycle();
            if (!new File(thumbPath).exists()) {
                result = RESULT_FAILED;
                break;
            }
            if (mode == TimeMode.AT_TIME) {
                result = RESULT_SUCCESS;
                break;
            }
            // Runs on the worker thread; AsyncTask hands the index to onProgressUpdate on the main
            // thread, so the first report is 0.
            publishProgress(frameIndex);
            frameIndex++;
        }

        // Every loop exit passes here, so the retriever is released after success, cancellation
        // and failure alike.
        try {
            retriever.release();
        } catch (Exception e) {
            Logger.warn("%s", e.getMessage());
        }
        return result;
    }


    @Override
    protected void onPostExecute(Integer integer) {
        // A null result produces no notification.
        if (integer == null) return;
        notifyComplete(integer);
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values.length >= 1 && values[0] != null) {
            notifyProgress(values[0]);
        }
    }
}
