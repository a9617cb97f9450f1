/*
 * Downloads videos over HTTP into a cache directory for bound clients and reports progress and
 * completion through listeners. Clients bind to get the DownloadBinder created in onCreate, then
 * call startDownload, cancelTask, isDownloading or checkSize. Each download is a DownloadTask
 * AsyncTask on the shared thread pool, writing to a temporary "cached" file that is renamed to the
 * final .mp4 path when the stream ends. The binder's tasks list holds running downloads keyed by
 * url: tasks join it on start and leave it when they finish, are cancelled by url, or are all
 * cancelled in onDestroy. Listener callbacks run on the main thread from the AsyncTask callbacks.
 */
package com.solranor.video.activities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.FileNameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownVideoService extends Service {
    /**
     * Created in onCreate and returned from every onBind, so all clients share one task list and
     * listener set.
     */
    private DownloadBinder binder;

    public class DownloadBinder extends Binder {
        private DownloadTask currentTask;
        /**
         * Running downloads; startDownload, isDownloading and cancelTask match entries by url, and
         * a finishing task removes itself.
         */
        private List<DownloadTask> tasks = new ArrayList<>();
        /**
         * Listeners told of progress and completion of every task; addListener refuses null and
         * duplicates.
         */
        private List<DownloadListener> listeners = new ArrayList<>();
        private DownloadSizeListener sizeListener;

        /**
         * Cancels with interruption and forgets every task; called from onDestroy. Cancelled tasks
         * delete their partial files in onCancelled, and no listener hears of them.
         */
        private void cancelAll() {
            if (tasks.isEmpty()) {
                return;
            }
            for (DownloadTask task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }

        public void addListener(DownloadListener listener) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }

        /**
         * Opens the url on a pool thread only to read its Content-Length, then on the main thread
         * hands the network type, size and url to listener; the size is -1 when the status is not
         * 200, the length is unknown or the request throws.
         */
        public void checkSize(final String url, final DownloadSizeListener listener) {
            new AsyncTask<String, Integer, Integer>() {

                @Override
                protected Integer doInBackground(String... params) {
                    int contentLength = -1;
                    HttpURLConnection urlConnection = null;
                    try {
                        URL urlTemp = new URL(url);
                        urlConnection = (HttpURLConnection) urlTemp.openConnection();
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            contentLength = urlConnection.getContentLength();
                        }
                    } catch (Exception e) {
                        // size stays unknown (-1)
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                    return contentLength;
                }

                // Returns none for a null context, no active network or background data turned
                // off; mobile and wifi types map to their constants, and any other type counts as
                // none.
                private int getNetworkType(Context ctx) {
                    if (ctx == null) {
                        return DownloadSizeListener.NETWORK_NONE;
                    }
                    ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                            .getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (!connectivityManager.getBackgroundDataSetting()) {
                            return DownloadSizeListener.NETWORK_NONE;
                        }
                        int nType = networkInfo.getType();
                        if (nType == ConnectivityManager.TYPE_MOBILE) {
                            return DownloadSizeListener.NETWORK_MOBILE;
                        } else if (nType == ConnectivityManager.TYPE_WIFI) {
                            return DownloadSizeListener.NETWORK_WIFI;
                        }
                    }

                    return DownloadSizeListener.NETWORK_NONE;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // The network type is read when the result is delivered, not when the check
                    // started.
                    int type = getNetworkType(DownVideoService.this);
                    if (listener != null) {
                        listener.onSizeChecked(type, result, url);
                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        public boolean isDownloading(String url) {
            if (tasks.isEmpty()) {
                return false;
            }
            for (DownloadTask task : tasks) {
                if (task.getUrl().equals(url)) {
                    return true;
                }
            }
            return false;
        }

        public void cancelTask(String url) {
            if (tasks.isEmpty()) {
                return;
            }
            for (DownloadTask task : tasks) {
                // Only the first match is cancelled; returning right after the removal ends the
                // loop, so the for-each never steps on after the list was modified.
                if (task.getUrl().equals(url)) {
                    task.cancel(true);
                    tasks.remove(task);
                    return;
                }
            }

        }

        public void removeListener(DownloadListener listener) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        public void setSizeListener(DownloadSizeListener sizeListener) {
            this.sizeListener = sizeListener;
        }

        public void startDownload(String url, String filePath) {
            // A url already in tasks is ignored, so each url has at most one running download.
            if (!tasks.isEmpty()) {
                for (DownloadTask task : tasks) {
                    if (task.getUrl().equals(url)) {
                        return;
                    }
                }
            }
            currentTask = new DownloadTask(url, filePath);
            // The pool executor lets several downloads run at once.
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            tasks.add(currentTask);
        }

        private class DownloadTask extends AsyncTask<String, Integer, String> {

            private String url = null;
            /**
             * Used when the caller passes an empty path.
             */
            private String filePath = RecordConfig.getVideoCacheDir();
            private long lastProgressTime = 0;

            DownloadTask(String url, String filePath) {
                this.url = url;
                if (!TextUtils.isEmpty(filePath)) {
                    this.filePath = filePath;
                }
                // The directory is created up front so the FileOutputStream in doInBackground can
                // open the temporary file there.
                File file = new File(this.filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Directory /videos and a url whose file name is clip give /videos/clip.mp4.
                this.filePath += "/" + buildFileName();
            }

            private String buildFileName() {
                return FileNameUtils.getFileName(this.url) + ".mp4";
            }

            @Override
            protected String doInBackground(String... sUrl) {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(this.url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    // A non-200 status ends the task with a message; onPostExecute treats any
                    // non-null result as failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "server returned HTTP:" + connection.getResponseCode() + connection.getResponseMessage();
                    }
                    int fileLength = connection.getContentLength();
                    input = connection.getInputStream();
                    // Bytes go to the final path plus "cached", e.g. /videos/clip.mp4cached, so a
                    // partial download never sits at the final path.
                    output = new FileOutputStream(this.filePath + "cached");
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;
                    long nowTime;
                    while ((count = input.read(data)) != -1) {
                        // Cancellation is polled once per read of up to 4096 bytes; the returned
                        // message goes to onCancelled, not onPostExecute.
                        if (isCancelled()) {
                            input.close();
                            return "download cancelled !";
                        }
                        total += count;
                        if (fileLength > 0) { // only if total length is known
                            nowTime = System.currentTimeMillis();
                            // total is a long, so 100 * total does not overflow; 4096 of 8192
                            // bytes gives 50.
                            int progress = (int) (100 * total / fileLength);
                            // Progress is published at most about once a second besides the 100
                            // case; lastProgressTime starts at 0, so the first chunk always
                            // publishes.
                            if ((nowTime - this.lastProgressTime) > 1000 || progress == 100) {
                                publishProgress(progress);
                                this.lastProgressTime = nowTime;
                            }
                        }
                        output.write(data, 0, count);
                    }
                    File newFile = new File(this.filePath + "cached");
                    // The rename happens only after the stream is fully read; if it fails, the
                    // temporary file is left for onPostExecute to delete.
                    if (!newFile.renameTo(new File(this.filePath))) {
                        return "rename err!";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.getMessage();
                } finally {
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // null marks success.
                return null;
            }

            public String getUrl() {
                return this.url;
            }

            @Override
            protected void onPostExecute(String result) {
                // A non-null result deletes the leftover temporary file; listeners then get
                // succeed as result == null and the final .mp4 path.
                if (result != null) {
                    deleteCachedFile();
                }
                for (DownloadListener listener : listeners) {
                    listener.onFinished(result == null, this.url, this.filePath);
                }
                // Leaving tasks lets isDownloading return false and startDownload accept the same
                // url again.
                this.url = null;
                if (tasks.contains(this)) {
                    tasks.remove(this);
                }
            }

            @Override
            protected void onCancelled(String result) {
                // A cancelled task also drops its partial "cached" file.
                deleteCachedFile();
            }

            private void deleteCachedFile() {
                try {
                    File cachedFile = new File(this.filePath + "cached");
                    if (cachedFile.exists() && cachedFile.isFile()) {
                        cachedFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is the 0 to 100 percentage from doInBackground.
                for (DownloadListener listener : listeners) {
                    listener.onProgress(this.url, values[0]);
                }
            }

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binder != null) {
            binder.cancelAll();
        }
    }

    public interface DownloadListener {

        /**
         * succeed is true only when doInBackground returned null; filePath is the final .mp4 path
         * even on failure.
         */
        void onFinished(boolean succeed, String url, String filePath);

        /**
         * Sent only when the server reports a content length.
         */
        void onProgress(String url, int progress);
    }

    public interface DownloadSizeListener {
        /**
         * Values returned by getNetworkType and passed as networkType to onSizeChecked.
         */
        int NETWORK_NONE = 0;
        int NETWORK_MOBILE = 1;
        int NETWORK_WIFI = 2;

        /**
         * size is the Content-Length in bytes, or -1 when unknown.
         */
        void onSizeChecked(int networkType, int size, String url);
    }

}
