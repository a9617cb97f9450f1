/*
 * Compresses a list of image URIs one after another with ImageCompressor, starting each task from
 * the previous one's callback. Names are collected per URI. When the queue is empty, the callback
 * receives a copy of that map and the internal map is cleared for reuse. Any failure empties both
 * the queue and the map and reports false with null.
 */
package com.solranor.im.helper;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriBatchLoader {

    public interface ResultCallback {
        void onResult(boolean success, Map<Uri, String> uri2tokenMap);
    }

    private final List<Runnable> pendingTasks = new ArrayList<>();
    private final Map<Uri, String> uriNames = new HashMap<>();

    /**
     * A null or empty list reports failure immediately without compressing anything.
     */
    public void loadUris(List<Uri> uris, ResultCallback callback) {
        if (uris == null || uris.isEmpty()) {
            if (callback != null) {
                callback.onResult(false, null);
            }
        } else {
            for (Uri uri: uris) {
                pendingTasks.add(() -> loadUri(uri, callback));
            }
            runNext(callback);
        }
    }

    private void loadUri(Uri uri, ResultCallback callback) {
        ImageCompressor.compressAsync(uri, (success, name) -> onUriLoaded(uri, callback, success, name));
    }

    private void onUriLoaded(Uri uri, ResultCallback callback, boolean success, String name) {
        if (success) {
            uriNames.put(uri, name);
            runNext(callback);
        } else {
            finishBatch(callback);
        }
    }

    private void runNext(ResultCallback callback) {
        // The map is copied before it is cleared, so the callback's result is unaffected when this
        // loader is reused.
        if (pendingTasks.isEmpty() && !uriNames.isEmpty()) {
            // all images have been loaded.
            Map<Uri, String> result = new HashMap<>(uriNames);
            uriNames.clear();
            if (callback != null) {
                callback.onResult(true, result);
            }
            return;
        }
        if (!pendingTasks.isEmpty()) {
            Runnable task = pendingTasks.remove(0);
            task.run();
        }
    }

    private void finishBatch(ResultCallback callback) {
        uriNames.clear();
        pendingTasks.clear();
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
