/*
 * Writes a downloaded byte stream to a file and reports start, progress, the finished file, errors
 * or cancellation to HttpRequestManager under the given task id and index. Without a Handler every
 * call writes on the caller's thread. With one, write, flush and close are posted to it in order
 * with this as the token, so a failure can cancel the rest of the queue. Data goes to tempFile
 * when one is given and is renamed to destFile only on a close that follows a successful flush
 * with no failure. Once failed is set, write and flush return false without writing.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.solranor.im.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

import okio.Buffer;
import okio.Okio;
import okio.Sink;

public class ProgressFileSink implements Closeable {
    private static final Logger LOG = new Logger(ProgressFileSink.class);
    /**
     * tempFile may be null, in which case data is written straight to destFile.
     */
    private final File destFile, tempFile;
    /**
     * May be null; it selects between the synchronous and the posted paths in write, flush, close
     * and fail.
     */
    private final Handler handler;
    private Sink sink;
    private final int taskId, taskIndex;
    private final long totalSize;
    /**
     * Running total used for progress; with a handler it is only updated on the handler thread.
     */
    private long bytesWritten;
    /**
     * Required by finishFile, so a close without an earlier successful flush never reports the
     * file.
     */
    private volatile boolean flushed = false;
    private final boolean silent;
    private volatile boolean failed = false;
    /**
     * Counts write calls; it only feeds debug logging.
     */
    private volatile int pendingWrites;

    ProgressFileSink(File destFile, File tempFile, Handler handler, int taskId, int taskIndex,
                     long totalSize, boolean silent) throws FileNotFoundException {
        this.destFile = destFile;
        this.tempFile = tempFile;
        this.handler = handler;
        this.taskId = taskId;
        this.taskIndex = taskIndex;
        this.totalSize = totalSize;
        this.silent = silent;
        // An earlier file is removed so createNewFile starts from an empty file; if removal fails
        // the error is dispatched and the constructor returns with sink left null.
        if (destFile.exists()) {
            if (!destFile.delete()) {
                RuntimeException error = new RuntimeException("destFile exists and cannot delete: " + destFile.getAbsolutePath());
                HttpRequestManager.getInstance().dispatchError(error, taskId, taskIndex, silent);
                return;
            }
        }
        if (tempFile != null) {
            if (tempFile.exists()) {
                if (!tempFile.delete()) {
                    RuntimeException error = new RuntimeException("temp file exists and cannot delete: " + tempFile.getAbsolutePath());
                    HttpRequestManager.getInstance().dispatchError(error, taskId, taskIndex, silent);
                    return;
                }
            }
        }
        File createTarget = tempFile == null ? destFile : tempFile;
        try {
            // createNewFile returns false when the file already exists, which is reported as an
            // error here.
            if (!createTarget.createNewFile()) {
                RuntimeException error = new RuntimeException("cannot file: " + createTarget.getAbsolutePath());
                HttpRequestManager.getInstance().dispatchError(error, taskId, taskIndex, silent);
                return;
            }
        } catch (IOException e) {
            HttpRequestManager.getInstance().dispatchError(e, taskId, taskIndex, silent);
            return;
        }
        this.sink = Okio.sink(createTarget);
        // Without a handler, start is reported at once on this thread; otherwise it is queued so
        // it precedes any posted write.
        if (handler == null) {
            HttpRequestManager.getInstance().dispatchStart(taskId, taskIndex, tempFile == null ? destFile : tempFile, silent);
            // The initial 0 progress is only sent when the total size is known.
            if (totalSize > 0) {
                HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex, 0f, 0L, silent);
            }
        } else {
            handler.postAtTime(this::notifyStarted, this, SystemClock.uptimeMillis());
        }
    }

    /**
     * Does nothing unless a flush succeeded and no write or flush failed, so a close without a
     * successful flush, or after a failure, never reports the file as delivered.
     */
    private void finishFile() {
        if (flushed && !failed) {
            if (tempFile != null) {
                if (!tempFile.renameTo(destFile)) {
                    RuntimeException error = new RuntimeException("Cannot rename File: " + tempFile.getAbsolutePath() + " to File: " + destFile.getAbsolutePath());
                    HttpRequestManager.getInstance().dispatchError(error, taskId, taskIndex, silent);
                    return;
                }
            }
            HttpRequestManager.getInstance().dispatchFile(taskId, taskIndex, destFile, silent);
        }
    }

    private void closeSink() {
        try {
            // finishFile sits in a finally block, so completion is still checked even if
            // releaseSink throws.
            releaseSink();
        } finally {
            finishFile();
        }
    }

    private void releaseSink() {
        if (sink == null) {
            return;
        }
        try {
            sink.close();
        } catch (IOException e) {
            Logger.getDefault().error(e.getMessage(), e);
        }
    }

    private void flushSink() {
        try {
            sink.flush();
            flushed = true;
        } catch (IOException e) {
            failed = true;
            Logger.getDefault().error(e.getMessage(), e);
            // This runs on the handler thread and drops the queued writes and close; with failed
            // set, no file will be reported.
            handler.removeCallbacksAndMessages(this);
            releaseSink();
            HttpRequestManager.getInstance().dispatchError(e, taskId, taskIndex, silent);
        }

    }

    private void postError(Exception e) {
        LOG.debug("post exception: " + e);
        // An interruption counts as cancellation and is reported as a finish, not an error.
        if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
            HttpRequestManager.getInstance().dispatchFinish(taskId, taskIndex, silent);
        } else {
            HttpRequestManager.getInstance().dispatchError(e, taskId, taskIndex, silent);
        }
    }

    private void notifyStarted() {
        HttpRequestManager.getInstance().dispatchStart(taskId, taskIndex, tempFile == null ? destFile : tempFile, silent);
        if (totalSize > 0) {
            HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex, 0f, 0L, silent);
        }
    }

    private void writeChunk(int writeNumber, Buffer source, long byteCount) {
        LOG.debug("post write: " + writeNumber);
        try {
            sink.write(source, byteCount);
            bytesWritten += byteCount;
            // Example: 250 of 1000 bytes reports 0.25; with an unknown total of 0 or less the
            // fraction stays 0 and only the byte count changes.
            if (totalSize > 0) {
                HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex,
                        bytesWritten / (float) totalSize, bytesWritten, silent);
            } else {
                HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex, 0f, bytesWritten, silent);
            }
        } catch (IOException e) {
            failed = true;
            Logger.getDefault().error(e.getMessage(), e);
            handler.removeCallbacksAndMessages(this);
            releaseSink();
            HttpRequestManager.getInstance().dispatchError(e, taskId, taskIndex, silent);
        }
    }

    public boolean write(@NonNull Buffer source, long byteCount) throws IOException {
        if (failed) {
            return false;
        }
        synchronized (this) {
            pendingWrites++;
        }
        // The counter is read after the synchronized block, so writeNumber is only used as a debug
        // label.
        final int writeNumber = pendingWrites;
        LOG.debug("write: " + pendingWrites);
        if (handler == null) {
            try {
                // The synchronous path marks the sink failed and rethrows the IOException to the
                // caller.
                sink.write(source, byteCount);
            } catch (IOException e) {
                failed = true;
                throw e;
            }
            bytesWritten += byteCount;
            if (totalSize > 0) {
                HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex, bytesWritten / (float) totalSize, bytesWritten, silent);
            } else {
                HttpRequestManager.getInstance().dispatchProgress(taskId, taskIndex, 0f, bytesWritten, silent);
            }
        } else {
            // Bytes are taken from source only when the task runs, and true is returned before
            // that; a later write error is dispatched rather than thrown.
            handler.postAtTime(() -> writeChunk(writeNumber, source, byteCount), this, SystemClock.uptimeMillis());
        }
        return true;
    }

    @Override
    public void close() {
        if (handler == null) {
            try {
                sink.close();
            } catch (IOException e) {
                Logger.getDefault().error(e.getMessage(), e);
            } finally {
                finishFile();
            }
        } else {
            // Queued behind pending writes and flushes, so the file is finished only after all of
            // them have run.
            handler.postAtTime(this::closeSink, this, SystemClock.uptimeMillis());
        }
    }

    public boolean flush() throws IOException {
        if (failed) {
            return false;
        }
        if (handler == null) {
            // A synchronous flush error propagates to the caller and leaves flushed false.
            sink.flush();
            flushed = true;
        } else {
            // Returns true as soon as the flush is queued; its outcome only shows through
            // dispatchError or the later finishFile.
            handler.postAtTime(this::flushSink, this, SystemClock.uptimeMillis());
        }
        return true;
    }

    void fail(Exception e) {
        // With a handler, failed is set and queued tasks are dropped first, so no pending write or
        // close can report the file afterwards.
        if (handler != null) {
            failed = true;
            handler.removeCallbacksAndMessages(this);
        }
        // Without a handler only the outcome is dispatched; failed and the sink stay as they are.
        if (handler == null) {
            if (e instanceof InterruptedException || e instanceof InterruptedIOException) {
                HttpRequestManager.getInstance().dispatchFinish(taskId, taskIndex, silent);
            } else {
                HttpRequestManager.getInstance().dispatchError(e, taskId, taskIndex, silent);
            }
        } else {
            // Posted with post rather than the this token, so a later
            // removeCallbacksAndMessages(this) does not cancel this cleanup.
            handler.post(() -> {
                releaseSink();
                postError(e);
            });
        }
    }
}
