/*
 * Uploads a set of image Uris one at a time by polling on a Handler. init maps each Uri to a null
 * result and zero failures. start posts an UploadTask that, every 200 ms, picks a Uri still mapped
 * to null, compresses it and uploads it, and onResult stores the returned url or counts a failure.
 * Progress goes out as a ProgressEvent on the default EventBus, and the listener learns at the end
 * whether the batch succeeded.
 */
package com.solranor.im.helper;

import android.net.Uri;
import android.os.Handler;

import com.solranor.im.utils.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BatchUploader {

    private static final long DELAY_MS = 200;

    public class ProgressEvent {
        private float progress;

        ProgressEvent(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }
    }

    public interface UploadListener {
        void onFinished(boolean success);
    }

    private Handler handler;
    private UploadTask task;
    /**
     * A null value means the Uri is not uploaded yet. HashMap order decides which pending Uri goes
     * next, and duplicate Uris collapse into one entry.
     */
    private Map<Uri, String> uriResults;
    private Map<Uri, Integer> uriRetries;
    private UploadListener listener;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so every tick of the task runs
     * on that thread.
     */
    public BatchUploader(UploadListener listener) {
        this.listener = listener;
        handler = new Handler();
    }

    private Uri findPendingUri() {
        for (Map.Entry<Uri, String> entry: uriResults.entrySet()) {
            if (entry.getValue() == null) {
                return entry.getKey();
            }
        }
        return null;
    }

    private int countPendingUris() {
        int count = 0;
        for (Map.Entry<Uri, String> entry: uriResults.entrySet()) {
            if (entry.getValue() == null) {
                count++;
            }
        }
        return count;
    }

    private void cancelPending() {
        if (handler != null) {
            handler.removeCallbacks(task);
        }
    }

    private class UploadTask implements Runnable, OssUploader.UploadCallback {

        /**
         * Non-null while its upload is in flight; run skips ticks until onResult clears it.
         */
        Uri currentUri = null;
        private int successCount = 0;
        /**
         * Read once when start builds the task, so init must come first; it stays fixed while
         * successCount grows.
         */
        private int total = countPendingUris();

        @Override
        public void onResult(boolean success, String fileName, String url) {

            DebugLog.info(getClass().getSimpleName(), "success: " + success);

            if (success) {
                uriResults.put(currentUri, url);
                currentUri = null;
                successCount++;
            } else {
                // uriRetries counts the failures of each Uri; past the limit the batch fails.
                int retries = uriRetries.get(currentUri) + 1;
                uriRetries.put(currentUri, retries);
                // A Uri may fail three times and still be retried; the fourth failure stops the
                // loop and reports failure. Below that, clearing currentUri lets the next tick
                // pick a pending Uri again, possibly the same one.
                if (retries > 3) {
                    if (listener != null) {
                        cancelPending();
                        listener.onFinished(false);
                    }
                } else {
                    currentUri = null;
                }
            }

        }

        @Override
        public void onProgress(float progress) {
            // Progress is taken as a 0..100 percent per file; e.g. 2 of 4 done and 50 on the
            // current one gives 50/4 + 200/4 = 62.5.
            float totalProgress = ((progress / total) + (successCount * 100f / total));
            EventBus.getDefault().post(new ProgressEvent(totalProgress));
        }

        @Override
        public void run() {
            // The next tick is posted first, so cancelPending, called later in this run or from
            // onResult, removes it and ends polling.
            handler.postDelayed(this, DELAY_MS);

            if (currentUri != null) {
                // 当前uri正在上传
                return;
            }

            currentUri = findPendingUri();

            if (currentUri != null) {
                String path = ImageCompressor.compressToFile(currentUri, 500 * 1024, 400 * 1024, 0.05f, 0.025f, 1080);
                // A picture that gives no file counts as a failed upload.
                if (path == null) {
                    onResult(false, null, null);
                } else {
                    new ImageUploadTask(5, this).uploadWithKey(path);
                }
            } else {
                // Every Uri now has a url; with an empty init this happens on the first tick.
                cancelPending();
                listener.onFinished(true);
            }
        }
    }

    public Map<Uri, String> getUriResults() {
        return uriResults;
    }

    public void init(Uri ...uris) {
        uriResults = new HashMap<>();
        uriRetries = new HashMap<>();
        for (Uri uri: uris) {
            uriResults.put(uri, null);
            uriRetries.put(uri, 0);
        }
    }

    public void start() {
        try {
            if (handler == null) {
                handler = new Handler();
            } else {
                if (task != null) {
                    handler.removeCallbacks(task);
                }
            }
            task = new UploadTask();
            handler.post(task);
        } catch (Exception e) {
        }
    }
}
