/*
 * Fetches an image through ImageLoader's file download on a pooled background thread, then posts
 * the result to the main looper, so every listener call runs on the main thread, once per download
 * call.
 */
package com.solranor.im.helper;

import android.os.Handler;
import android.os.Looper;

import com.solranor.im.ZugaIM;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.manager.ExecutorManager;

import java.io.File;

/**
 * Downloads an image from the net into the image cache and tells the listener its local path, on the main thread.
 */
public class ImageDownloader {
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onProgress(int percent);

        void onDownloaded(String localPath);

        void onFailure();
    }

    public ImageDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(String url) {
        ExecutorManager.getExecutor().submit(() -> {
            File file = ImageLoader.createBuilder().load(url).downloadFile(null, ZugaIM.getInstance());
            handler.post(() -> {
                // A null file or a file that no longer exists both count as failure.
                if (file != null && file.exists()) {
                    // Progress is only ever reported once, as 100, just before the path.
                    listener.onProgress(100);
                    listener.onDownloaded(file.getAbsolutePath());
                } else {
                    listener.onFailure();
                }
            });
        });
    }
}
