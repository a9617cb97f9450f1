/*
 * Streams a server response into a cache file while parsing the file as it grows. startDownload
 * hands the request to HttpRequestManager. Once the download reports its start, a FileStreamReader
 * on the same file, reading on this object's own handler thread, feeds a BatchDataParser. A
 * positive transfer rate unpauses the parser, while the end of the download and any later parsed
 * item or page pause it. Parsed items go to the SyncListener. The parser's end or any error runs
 * finish, which tears down the thread, download and file and notifies the listener at most once.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * 分批下载请求，监听下载的文件，根据下载并写入文件的进度获取并解析文件
 * 同步请求的服务器的数据，全部解析完后或者写入文件错误后会停止读取文件并删除
 */
public class ChunkedDownloadReader {
    private static final Logger logger = new Logger(ChunkedDownloadReader.class);

    @NonNull
    private final ApiRequest action;

    @NonNull
    private final File cacheFile;

    @NonNull
    private final Handler handler;

    /**
     * Kept so finish can interrupt the download task when parsing ends or fails first.
     */
    private volatile Future<?> downloadFuture;

    /**
     * Stays null until the download reports its start, so the progress and file-ready callbacks
     * check it before use.
     */
    private volatile BatchDataParser parser;
    /**
     * Set once the whole file is written; from then on each parsed item or loaded page sets the
     * parser paused again.
     */
    private volatile boolean finished = false;

    /**
     * 分批加载数据监听器
     */
    public interface SyncListener {

        /**
         * 每解析到一条数据时回调一次，item可能为空
         *
         * @param item 加载到的请求数据
         * @param allObjectCount 全部数据的条目总数
         */
        void onItem(JSONObject item, int allObjectCount);

        /**
         * 加载请求完毕,停止读取文件
         * 注意onError和 onSyncFinish 只会调用其中一个
         */
        void onSyncFinish();

        /**
         * 请求异常信息
         * 注意onError和 onSyncFinish 只会调用其中一个
         */
        void onError(Throwable e);
    }

    private volatile SyncListener listener;

    /**
     * 创建文件分批加载和请求器
     *
     * @param action 请求回调对象
     */
    public ChunkedDownloadReader(@NonNull ApiRequest action) {
        this.action = action;
        // Each instance gets its own cache file, suffixed with its hashCode. The download writes
        // this file, the reader reads it, and finish deletes it.
        this.cacheFile = new File(ZugaIM.getInstance().getCacheDir(), "zuga_chunk_data" + hashCode());
        // Each instance starts its own looper thread for the reader's posted reads; it is quit
        // only in finish.
        HandlerThread downloadThread = new HandlerThread("writeReadFileThread");
        downloadThread.start();
        this.handler = new Handler(downloadThread.getLooper());
    }

    /**
     * 请求文件下载解析完毕
     *
     * @param error 错误信息，为空时表示成功
     */
    private void finish(Throwable error) {
        // Tears down the parser, then the handler thread, then the download and cached file.
        // quitSafely still runs messages already due and drops later ones.
        MediaFileUtils.closeQuietly(parser);
        handler.getLooper().quitSafely();
        if (downloadFuture != null && (!downloadFuture.isCancelled() || downloadFuture.isDone()))
            downloadFuture.cancel(true);
        if (cacheFile.exists()) cacheFile.delete();
        SyncListener listener;
        // Swapping the listener to null under the lock means only the first finish call notifies
        // it. So onError and onSyncFinish are reported at most once in total, even though both
        // parser and download failures lead here.
        synchronized (this) {
            listener = this.listener;
            this.listener = null;
        }
        if (listener != null) {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onSyncFinish();
            }
        }
    }

    /**
     * 解析器的回调
     */
    private final BatchDataParser.ParseCallback parseCallback = new BatchDataParser.ParseCallback() {
        //解析条数
        private int count = 0;

        @Override
        public void onObject(JSONObject item, int parsePos) {
            count++;
            // parsePos is what the listener receives as its total item count.
            if (listener != null) listener.onItem(item, parsePos);
            logger.debug("onParseBatchDataResult: onParseBatchDataResult: " + count + " allObjectCount:" + parsePos + " thread: " + Thread.currentThread());
            if (finished) {
                parser.setPaused(true);
                if (DebugUtils.isAppDebuggable()) logger.debug("performReadAndParse");
            }
        }

        @Override
        public void onLoadPage(int totalSize, String text) {
            if (DebugUtils.isAppDebuggable()) logger.debug("onResponse: " + totalSize + " em:" + text);
            // A loaded page reaches the listener as a null item with a count of 0.
            if (listener != null) listener.onItem(null, 0);
            if (finished) {
                parser.setPaused(true);
                if (DebugUtils.isAppDebuggable()) logger.debug("performReadAndParse");
            }
        }

        @Override
        public void onFinished() {
            if (DebugUtils.isAppDebuggable()) logger.debug("onParseBatchDataEnd");
            finish(null);
        }

        @Override
        public void onError(Throwable error) {
            finish(error);
        }
    };

    /**
     * 用文件流构造解析器
     */
    private void createParser() {
        FileStreamReader stream;
        try {
            // If the cache file cannot be opened, the whole sync ends through finish with that
            // error and the parser stays null.
            stream = new FileStreamReader(cacheFile, handler);
        } catch (FileNotFoundException e) {
            finish(e);
            return;
        }
        parser = new BatchDataParser(stream, parseCallback);
    }

    /**
     * 开始下载请求的文件
     *
     * @param listener 分批加载监听器
     */
    public void startDownload(SyncListener listener) {
        this.listener = listener;
        // The download writes into cacheFile with no temp file, using this reader's handler, and
        // reports on the main thread.
        downloadFuture = HttpRequestManager.getInstance().download(action, cacheFile, false, handler, new HttpRequestManager.FileCallback() {
            @Override
            public void onCancel() {
                if (DebugUtils.isAppDebuggable()) logger.debug("onCancel");
            }

            @Override
            public void onProgress(float progress, long bytesPerSecond) {
                // Only a positive transfer rate resumes the parser; progress that arrives before
                // onStart finds no parser and is ignored.
                if (bytesPerSecond > 0 && parser != null) parser.setPaused(false);
                if (DebugUtils.isAppDebuggable()) logger.debug("onProgress: " + bytesPerSecond);
            }

            @Override
            public void onFailure(Throwable error) {
                finish(error);
                logger.error(error.getMessage(), error);
            }

            @Override
            public void onFileReady(File file) {
                if (DebugUtils.isAppDebuggable()) logger.debug("onEndDownload");
                // The flag is set before pausing, so parse callbacks that follow keep the parser
                // paused.
                finished = true;
                if (parser != null) parser.setPaused(true);
            }

            @Override
            public void onStart(File file) {
                // The reader and parser are built only when the download reports its start, which
                // is when createParser opens cacheFile.
                createParser();
                if (DebugUtils.isAppDebuggable()) logger.debug("onStartDownload: " + Thread.currentThread());
            }
        });
    }
}
