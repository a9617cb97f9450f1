/*
 * Uploads a list of image URIs one at a time. uploadAll queues one task per URI and runNext starts
 * the first; each upload's UploadCallback records the returned file name, then uses the static
 * accessors to start the next task or abort. When the queue is empty and at least one name was
 * recorded, the callback receives every URI with its uploaded name. A failure clears the queue and
 * reports false with null.
 */
package com.solranor.im.helper;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadQueue {

    public interface UploadProgressCallback {
        void onProgress(float progress);

        void onComplete(boolean complete, Map<Uri, String> uri2tokenMap);
    }

    /**
     * Accumulated percentage of finished uploads; UploadCallback adds 100 divided by the URI count
     * after each result, so 4 URIs add 25 each.
     */
    private float progress;
    private final List<Runnable> pendingTasks;
    private final Map<Uri, String> uriNames;

    public ImageUploadQueue() {
        pendingTasks = new ArrayList<>();
        uriNames = new HashMap<>();
        progress = 0;
    }

    /**
     * A null or empty list reports failure at once without uploading anything.
     */
    public void uploadAll(int fileFrom, String folder, List<Uri> uris, UploadProgressCallback callback) {
        if (uris == null || uris.isEmpty()) {
            if (callback != null) {
                callback.onComplete(false, null);
            }
        } else {
            for (Uri uri : uris) {
                pendingTasks.add(() -> uploadOne(fileFrom, uri, callback, uris, folder));
            }
            runNext(callback);
        }
    }

    private void uploadOne(int fileFrom, Uri uri, UploadProgressCallback callback, List uris, String folder) {
        ImageUploadTask uploadTask = new ImageUploadTask(fileFrom, new UploadCallback(this, uri, callback, uris), folder);
        uploadTask.uploadWithKey(uri.getPath());
    }

    /**
     * With both the queue and the name map empty, as after finishBatch, this does nothing.
     */
    private void runNext(UploadProgressCallback callback) {
        if (pendingTasks.isEmpty() && !uriNames.isEmpty()) {
            // all images have been uploaded.
            if (callback != null) {
                callback.onComplete(true, uriNames);
            }
            return;
        }
        if (!pendingTasks.isEmpty()) {
            Runnable task = pendingTasks.remove(0);
            task.run();
        }
    }

    /**
     * Clearing pendingTasks ends the chain, since no further task is started.
     */
    private void finishBatch(UploadProgressCallback callback) {
        uriNames.clear();
        pendingTasks.clear();
        if (callback != null) {
            callback.onComplete(false, null);
        }
    }

    /**
     * These static accessors let UploadCallback, a separate class in this package, read and change
     * the queue's private state.
     */
    static float getProgress(ImageUploadQueue queue) {
        return queue.progress;
    }

    static Map getUriNames(ImageUploadQueue queue) {
        return queue.uriNames;
    }

    static void setProgress(ImageUploadQueue queue, float progress) {
        queue.progress = progress;
    }

    static void notifyFailure(ImageUploadQueue queue, UploadProgressCallback callback) {
        queue.finishBatch(callback);
    }

    static void notifySuccess(ImageUploadQueue queue, UploadProgressCallback callback) {
        queue.runNext(callback);
    }
}
