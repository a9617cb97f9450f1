/*
 * Receives the result and progress of one image upload in an ImageUploadQueue batch. On success it
 * records the URI's file name and asks the queue to start the next upload; on failure it aborts
 * the batch. Progress for this file is divided by the URI count and added to the queue's completed
 * total.
 */
package com.solranor.im.helper;

import android.net.Uri;

import java.util.List;

class UploadCallback implements OssUploader.UploadCallback {

    final ImageUploadQueue queue;
    final Uri uri;
    final ImageUploadQueue.UploadProgressCallback callback;
    final List uris;

    UploadCallback(final ImageUploadQueue queue, final Uri uri, final ImageUploadQueue.UploadProgressCallback callback, final List uris) {
        super();
        this.queue = queue;
        this.uri = uri;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void onResult(boolean success, String key, String fileName) {
        if (success) {
            ImageUploadQueue.getUriNames(this.queue).put(this.uri, fileName);
            ImageUploadQueue.notifySuccess(this.queue, this.callback);
        } else {
            ImageUploadQueue.notifyFailure(this.queue, this.callback);
        }
        // Runs after notifySuccess, so the next task has already been run before this file's share
        // is added; with 4 URIs each result adds 25.
        ImageUploadQueue.setProgress(
                this.queue,
                ImageUploadQueue.getProgress(this.queue) + 100f / this.uris.size()
        );
    }

    @Override
    public void onProgress(float progress) {
        if (this.callback == null) {
            return;
        }
        // With 4 URIs, 50 already completed and a per-file value of 40, this reports 40/4+50 = 60.
        progress = progress / this.uris.size() + ImageUploadQueue.getProgress(this.queue);
        this.callback.onProgress(progress);
    }
}
