/*
 * Reads a file as UTF-8 text in chunks of up to 100 characters, one chunk per read() call, on the
 * thread of the supplied handler, and hands each chunk to the listener. Reads are posted with this
 * object as their token, so close can drop those still pending.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;
import android.os.SystemClock;

import com.solranor.im.utils.MediaFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 文件读取器，在handler所在线程中分段读取文件内容
 */
public class FileStreamReader implements StreamReader {
    private final InputStreamReader reader;
    private final android.os.Handler handler;

    /**
     * 文件读取监听器
     */
    private volatile ReadListener listener;

    /**
     * 用于读取指定的文件内容
     * @param target 读取的文件对象
     * @param handler 子线程handler
     */
    FileStreamReader(File target, Handler handler) throws FileNotFoundException {
        this.handler = handler;
        FileInputStream inputStream = new FileInputStream(target);
        Charset charset = Charset.forName("UTF-8");
        reader = new InputStreamReader(inputStream, charset);
    }

    private void readAndDeliver() {
        char[] buffer = new char[100];
        int bytesRead;
        try {
            // At end of file the read returns -1 and nothing is delivered, so the caller can call
            // read() again once more data has been written.
            if ((bytesRead = reader.read(buffer)) >= 0 && listener != null)
                listener.onData(String.valueOf(buffer, 0, bytesRead));
        } catch (IOException e) {
            // On failure the stream is closed and the listener is taken under the lock, so the
            // error is reported once and no later chunk reaches it.
            close();
            ReadListener removedListener;
            synchronized (this) {
                removedListener = listener;
                listener = null;
            }
            if (removedListener != null)
                removedListener.onError(e);
        }
    }

    @Override
    public void close() {
        // Drops every pending readAndDeliver posted by read(), since they all carry this object as
        // token.
        handler.removeCallbacksAndMessages(this);
        MediaFileUtils.closeQuietly(reader);
    }

    @Override
    public void read() {
        // Queues a single read to run as soon as the handler thread is free.
        handler.postAtTime(this::readAndDeliver, this, SystemClock.uptimeMillis());
    }

    @Override
    public void setListener(ReadListener listener) {
        this.listener = listener;
    }
}
