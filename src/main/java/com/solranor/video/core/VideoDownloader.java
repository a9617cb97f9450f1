package com.solranor.video.core;

import android.os.Handler;
import android.os.Looper;

import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.FileNameUtils;
import com.solranor.video.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The older NormalVideoView's downloader: fetches a video url on the video module's pool into the
 * video cache, under the name DownVideoService gives it, and answers on the main thread with 0 and
 * the file, or the server's status (-1 when the fetch failed). A local path answers at once.
 */
public class VideoDownloader {

    public void download(final String url, final DownloadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!url.startsWith("http")) {
            mainHandler.post(() -> callback.onComplete(new File(url).isFile() ? 0 : -1, url));
            return;
        }
        final File file = new File(RecordConfig.getVideoCacheDir(), FileNameUtils.getFileName(url) + ".mp4");
        ThreadPoolManager.getExecutor().execute(() -> {
            int resultCode = file.isFile() ? 0 : fetch(url, file);
            mainHandler.post(() -> callback.onComplete(resultCode, file.getPath()));
        });
    }

    /**
     * Writes to a "cached" file first, so a broken download never stands under the final name.
     */
    private static int fetch(String url, File file) {
        File cached = new File(file.getPath() + "cached");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return connection.getResponseCode();
            }
            file.getParentFile().mkdirs();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(cached)) {
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            }
            return cached.renameTo(file) ? 0 : -1;
        } catch (IOException e) {
            cached.delete();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface DownloadCallback {

        void onComplete(int resultCode, String filePath);
    }
}
