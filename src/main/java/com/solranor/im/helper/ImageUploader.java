/*
 * Uploads a set of local images one at a time through OssUploader. uploadedUrls maps each local
 * path to its remote URL, null while pending, and is the state shared by the public methods and
 * the polling task. An UploadTask reposts itself every 200 ms on a Handler, starts the next
 * pending path when none is in flight, and fills in the URL or counts a retry from the upload
 * callback. The listener gets onFinished(true) once nothing is pending, or onFinished(false) when
 * one path fails more than three times. setPaths (or upload) has to run before startUpload,
 * because the maps are created there.
 */
package com.solranor.im.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.solranor.im.utils.DebugLog;
import com.solranor.jsbridge.BridgeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ImageUploader {
    private static final long POLL_INTERVAL_MS = 200L;

    private String uploadDir;
    private UploadListener listener;

    private UploadTask uploadTask;
    private Handler handler;

    /**
     * A HashMap, so uploads follow its iteration order rather than the order given; getRemotePaths
     * restores that order through localPaths.
     */
    private Map<String/*local path*/, String /*remote url*/> uploadedUrls;
    private Map<String, Integer> retryCounts;
    private String[] localPaths = new String[0];

    /**
     * For example, "avatar" gives "avatar/" plus a generated name, while a null or empty folder
     * gives the bare generated name.
     */
    private static String buildPath(String path) {
        if (TextUtils.isEmpty(path))
            path = "";
        else
            path = path + '/';
        return path + FileNameGenerator.generate(".JPG");
    }

    private String findNextPending() {
        for (Map.Entry<String, String> entry : uploadedUrls.entrySet()) {
            if (entry.getValue() == null)
                return entry.getKey();
        }
        return null;
    }

    private int countPendingPaths() {
        int ret = 0;
        for (Map.Entry<String, String> entry : uploadedUrls.entrySet()) {
            if (entry.getValue() == null)
                ++ret;
        }
        return ret;
    }

    private void removeUploadCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(uploadTask);
        }
    }

    /**
     * A Handler built without a Looper binds to the calling thread's Looper and throws on a thread
     * that has none.
     */
    public ImageUploader(String uploadDir, UploadListener listener) {
        this.uploadDir = uploadDir;
        this.listener = listener;
        this.handler = new Handler();
    }

    /** The older compose screens' form: no folder; the listener comes with upload. */
    public ImageUploader() {
        this(null, null);
    }

    public void upload(Activity activity, OnImageSelectListener listener, String... paths) {
        // The given listener's onSubmitResult receives the finish result in place of any listener
        // given at construction.
        this.listener = listener::onSubmitResult;
        localPaths = paths;
        setPaths(paths);
        startUpload();
    }

    /** The uploaded addresses, in the order of the paths given to upload (an empty slot has none). */
    public String[] getRemotePaths() {
        // For example, with paths "a" and "b" where only "b" is uploaded, this returns one URL, so
        // the result can be shorter than the paths and its indices can shift.
        List<String> urls = new ArrayList<>();
        for (String path : localPaths) {
            if (path != null && uploadedUrls.get(path) != null)
                urls.add(uploadedUrls.get(path));
        }
        return urls.toArray(new String[0]);
    }

    public String[] getPaths() {
        return getRemotePaths();
    }

    /** Uploads again the paths not uploaded yet, each with its retries anew. */
    public void retry() {
        // Counts are reset for every path, but uploaded paths already have a URL and are skipped
        // by findNextPending, so only pending ones are sent again.
        for (String path : retryCounts.keySet())
            retryCounts.put(path, 0);
        startUpload();
    }

    public void clear() {
        removeUploadCallbacks();
        // Dropping the task makes a late onResult from it fail the this != uploadTask check and be
        // ignored.
        uploadTask = null;
        localPaths = new String[0];
        setPaths();
    }

    public Map<String, String> getUploadedUrlMap() {
        // Returns the live map, which the next setPaths replaces.
        return uploadedUrls;
    }

    /**
     * Duplicate paths collapse into one entry. With no paths the maps are empty, so a started task
     * finishes right away with true.
     */
    public void setPaths(String... paths) {
        uploadedUrls = new HashMap<>();
        retryCounts = new HashMap<>();
        for (String path : paths) {
            uploadedUrls.put(path, null);
            retryCounts.put(path, 0);
        }
    }

    public void startUpload() {
        try {
            if (handler == null)
                handler = new Handler();
            else if (uploadTask != null)
                handler.removeCallbacks(uploadTask);
            // Removing the old task first keeps a single poller running; a new task counts only
            // the entries still pending when it is created.
            uploadTask = new UploadTask();
            handler.post(uploadTask);
        } catch (Exception ex) { }
    }

    private class UploadTask implements Runnable, OssUploader.UploadCallback {
        String currentPath = null;
        private int uploadedCount = 0;
        /**
         * Captured at creation, so progress is scaled over the paths pending when this upload
         * started.
         */
        private int totalCount = countPendingPaths(); // Never changes.

        @Override
        public void onResult(boolean succeeded, String key, String url) {
            // Results from a replaced or cleared task must not touch the shared maps.
            if (this != uploadTask)
                return;
            if (succeeded) {
                uploadedUrls.put(currentPath, url);
                // Freeing currentPath lets the next poll pick up the next pending path.
                currentPath = null;
                ++uploadedCount;
            } else {
                retryCounts.put(currentPath, retryCounts.get(currentPath) + 1);
                // A path's fourth failure makes the count 4, which is over 3, so the listener gets
                // false and polling is removed. Below that, currentPath is freed and the same path
                // is picked again, since it is still the first null entry in the unchanged map.
                if (retryCounts.get(currentPath) > 3) {
                    if (listener != null) {
                        removeUploadCallbacks();
                        listener.onFinished(false);
                    }
                } else
                    currentPath = null;
            }
        }

        @Override
        public void onProgress(float progress) {
            // For a per-file value p the overall value is uploadedCount*100/totalCount +
            // p/totalCount; with 4 files, 1 done and p = 50 it is 25 + 12.5 = 37.5.
            progress = (uploadedCount * 100f / totalCount) + (progress / totalCount);

            EventBus.getDefault().post(new ProgressEvent(progress));
        }

        @Override
        public void run() {
            // Reposting comes first, so polls keep coming every 200 ms while an upload is in
            // flight, and the currentPath check makes them return at once until onResult frees the
            // path.
            handler.postDelayed(this, POLL_INTERVAL_MS);

            if (currentPath != null)
                return;

            currentPath = findNextPending();
            if (currentPath != null) {
                // The upload reads the path that BridgeRegistry.getLocalPath returns, while the
                // map stays keyed by the original path.
                String accessPath = BridgeRegistry.getLocalPath(currentPath);
                DebugLog.debug(getClass().getSimpleName(), "uploading: " + accessPath);
                OssUploader uploader = new OssUploader();
                uploader.uploadToType(3, accessPath, buildPath(uploadDir), this);
            } else {
                // Polling is stopped before the listener is told, so no further poll runs after
                // success is reported.
                removeUploadCallbacks();
                DebugLog.debug(getClass().getSimpleName(), "all uploaded.");
                listener.onFinished(true);
            }
        }
    }

    public interface UploadListener {
        void onFinished(boolean succeeded);
    }

    /**
     * Posted on the EventBus with the overall percentage from onProgress.
     */
    public class ProgressEvent {
        private float progress;

        ProgressEvent(float progress) {
            this.progress = progress;
        }
        public float getProgress() { return progress; }
    }
}
