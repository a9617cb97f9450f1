/*
 * Supplies empty callbacks, so callers get AbstractFileCache's per-task file bookkeeping without
 * reacting to progress, errors, cancellation or completion.
 */
package com.solranor.video.handler;

import androidx.annotation.NonNull;

public class NoOpHandler<Destination> extends AbstractFileCache<Destination> {


    @Override
    public void onProgress(int taskId, double currentProgress) {
        // it's a no operation
    }

    @Override
    public void onError(int taskId, @NonNull Throwable throwable) {
        // no operation
    }

    @Override
    public void onCancel(int taskId) {
        // no operation
    }

    @Override
    public void onComplete(int taskId, Destination destination) {

    }
}
