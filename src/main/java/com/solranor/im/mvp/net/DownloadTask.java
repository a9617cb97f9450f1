/*
 * Performs one blocking download on a worker thread and streams the body into a ProgressFileSink,
 * which writes the target or a temp file and reports through HttpRequestManager. The task's own
 * hashCode is the inner key that submitTask registers the callback under, so every dispatch made
 * with hashCode() here or in the sink reaches that callback. A missing response, or an I/O failure
 * before the sink exists, is dispatched straight to the callback as an error.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.helper.HttpHelperExKt;
import com.solranor.im.helper.NetworkClient;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.Okio;
import okio.Source;

/**
 * 文件下载任务
 * 请求结果可以直接返回给指定的FileCallback
 */
final class DownloadTask implements Runnable {
    private static final Logger logger = new Logger(DownloadTask.class);
    /**
     * 下载保存文件的地址
     */
    private final File targetFile;

    /**
     * 下载发起时的请求ID
     */
    private final int actionId;

    /**
     * 下载临时文件的地址
     */
    private final File tempFile;

    /**
     * 请求下载文件的内容
     */
    private final ApiRequest action;

    /**
     * 创建下载文件请求,需要等待下载完毕
     *
     * @param targetFile  下载保存文件的地址
     * @param actionId    下载发起时的请求ID
     * @param action      请求下载文件的内容
     * @param useTempFile 是否使用临时文件
     * @param handler     传给写入器的Handler
     * @param notifyOnUI  返回结果是否在UI线程执行
     */
    DownloadTask(File targetFile,
                 int actionId,
                 ApiRequest action,
                 boolean useTempFile,
                 Handler handler,
                 boolean notifyOnUI) {
        this.targetFile = targetFile;
        this.actionId = actionId;
        // For example, a target of /cache/a.png uses /cache/a.png.temp. Without a temp file this
        // stays null and is passed to the sink as null.
        this.tempFile = useTempFile ? new File(targetFile.getAbsolutePath() + ".temp") : null;
        this.action = action;
        this.handler = handler;
        this.notifyOnMain = notifyOnUI;
    }

    /**
     * 传给写入器的Handler
     */
    private final Handler handler;
    /**
     * 回调是否通过主线程执行
     */
    private final boolean notifyOnMain;

    /**
     * 执行下载文件的任务
     */
    @Override
    public void run() {
        // Blocks on the network call; a null body is reported to the registered callback as an
        // error.
        ResponseBody response = HttpHelperExKt.downloadBlock(NetworkClient.getInstance(), action.getPath());
        if (response == null) {
            HttpRequestManager.getInstance().dispatchError(new RuntimeException("response null for action: " + action), actionId, hashCode(), notifyOnMain);
            return;
        }

        Source rawSource = Okio.source(response.byteStream());

        ProgressFileSink fileSink = null;
        try {

            fileSink = new ProgressFileSink(targetFile, tempFile, handler, actionId, hashCode(), response.contentLength(), notifyOnMain);

            while (true) {
                // Each pass fills a fresh buffer with at most 1000 bytes and hands it, with its
                // byte count, to the sink.
                Buffer source = new Buffer();
                final long readBytes = rawSource.read(source, 1000);
                if (readBytes < 0) {
                    //服务器已关闭流的传输
                    break;
                } else if (readBytes == 0) {
                    // Zero bytes means no data yet, so the loop waits 100 ms instead of spinning.
                    Thread.sleep(100);
                } else if (!fileSink.write(source, readBytes)) {
                    //写入器不再接收数据
                    break;
                }
            }
            // Reached on end of stream or when the sink refuses more data; pushes out whatever the
            // sink still holds.
            fileSink.flush();
        } catch (InterruptedException | InterruptedIOException e) {
            // Interruption, from the sleep or from the stream, is passed to the sink to report.
            Logger.getDefault().error(e.getMessage(), e);
            fileSink.fail(e);
        } catch (IOException e) {
            Logger.getDefault().error(e.getMessage(), e);
            // Failures after the sink exists go through it; a failure while creating it is
            // dispatched straight to the callback.
            if (fileSink != null)
                fileSink.fail(e);
            else
                HttpRequestManager.getInstance().dispatchError(e, actionId, hashCode(), notifyOnMain);
        } finally {
            // Closes the sink, the source and the body on every exit path, including breaks and
            // failures.
            MediaFileUtils.closeQuietly(fileSink);
            MediaFileUtils.closeQuietly(rawSource);
            MediaFileUtils.closeQuietly(response);
        }
    }
}
