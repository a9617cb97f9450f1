package com.solranor.video.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solranor.video.activities.DownVideoService;

import java.io.File;

/**
 * The older NormalVideoView's downloader: binds DownVideoService and starts the url's download through its binder,
 * which puts it into the video cache, and answers on the main thread with 0 and the file when the binder's listener
 * reports success, else -1. A local path answers at once.
 */
public class VideoDownloader {

    private final Context context;

    public VideoDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(final String url, final DownloadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!url.startsWith("http")) {
            mainHandler.post(() -> callback.onComplete(new File(url).isFile() ? 0 : -1, url));
            return;
        }
        context.bindService(new Intent(context, DownVideoService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final DownVideoService.DownloadBinder binder = (DownVideoService.DownloadBinder) service;
                final ServiceConnection connection = this;
                binder.addListener(new DownVideoService.DownloadListener() {
                    @Override
                    public void onFinished(boolean succeed, String finishedUrl, String filePath) {
                        if (!url.equals(finishedUrl)) {
                            return;
                        }
                        // The binder is still going through its listeners: this one leaves after it.
                        final DownVideoService.DownloadListener listener = this;
                        mainHandler.post(() -> {
                            binder.removeListener(listener);
                            context.unbindService(connection);
                        });
                        callback.onComplete(succeed ? 0 : -1, filePath);
                    }

                    @Override
                    public void onProgress(String progressUrl, int progress) {
                    }
                });
                binder.startDownload(url, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public interface DownloadCallback {

        void onComplete(int resultCode, String filePath);
    }
}
