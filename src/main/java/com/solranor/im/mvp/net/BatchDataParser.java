/*
 * Decodes a length-prefixed text stream from a StreamReader on its own HandlerThread, in three
 * kinds of unit: a header JSON object, then an object count, then JSON objects, each reported to a
 * ParseCallback. onData and setPaused only post work to that thread. There appendContent and
 * resume call parseNext to consume at most one unit, and notifyIfDone shuts everything down once a
 * failure or the terminator is seen. Text that is not yet complete stays in buffer until more
 * arrives. A leading '0' length digit marks the end, and onFinished or onError fires at most once
 * because the callback is cleared when it does.
 */
package com.solranor.im.mvp.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.solranor.im.actions.ApiResponse;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;

import java.io.Closeable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数量不定的数据，自动读取。
 * 使用方法：收到数据{@link BatchDataParser#onData(String data)}，错误{@link BatchDataParser#onError(Throwable)}，
 * 结束{@link ParseCallback#onFinished()}，调用{@link BatchDataParser#setPaused(boolean paused)}继续读取。
 * <p>
 * 数据格式：每个数据块由内容长度的位数 + 内容长度 + 内容组成。若内容共1000长度，
 * 则这里应该接收到的数据是"4" +"1000" + "数据内容"。
 */
public class BatchDataParser implements StreamReader.ReadListener, Closeable {
    private static final Logger LOG = new Logger(BatchDataParser.class);
    /**
     * Holds received text not yet consumed; it is only touched on the handler thread, and a unit
     * is deleted from its front only after it has parsed completely.
     */
    private final StringBuffer buffer = new StringBuffer();
    private final StreamReader source;
    private final Handler handler;
    /**
     * False until the first unit, the ApiResponse header, has been read; the count is only read
     * after that.
     */
    private boolean headerParsed = false;
    /**
     * Total passed to every onObject call; -1 means the count unit has not been read yet.
     */
    private int expectedCount = -1;
    private volatile boolean finished = false, failed = false;
    /**
     * Starts non-null so onError gets an exception object; each failure path replaces it with its
     * own cause.
     */
    private Throwable error = new RuntimeException();
    private boolean paused = false;
    /**
     * Cleared when the final callback fires, which also stops any further onLoadPage and onObject
     * calls.
     */
    private volatile ParseCallback callback;

    BatchDataParser(StreamReader source, ParseCallback callback) {
        this.callback = callback;
        this.source = source;
        source.setListener(this);
        // A dedicated thread serializes all parsing; close quits its looper.
        HandlerThread thread = new HandlerThread("ParseBatchDataThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private boolean notifyIfDone() {
        // close runs before the callback, so the source is closed and queued parsing is dropped
        // before the final notification.
        if (failed || finished) {
            close();
        } else {
            return false;
        }
        ParseCallback call;
        // Swapping the callback out under the lock makes onError or onFinished fire at most once
        // even if this point is reached twice.
        synchronized (this) {
            call = callback;
            callback = null;
        }
        if (call != null) {
            if (failed) {
                call.onError(error);
            } else {
                call.onFinished();
            }
        }
        return true;
    }

    private void appendContent(String content) {
        if (failed || finished) {
            return;
        }
        buffer.append(content);
        LOG.debug("sync content: " + buffer.toString());
        // True when one unit was consumed; only one unit is parsed per call, so a chunk holding
        // several units leaves the rest in buffer.
        boolean needRead = parseNext();
        if (!notifyIfDone()) {
            // When nothing could be consumed, more input is requested from source, but only while
            // paused is set.
            if (!needRead) {
                if (paused) {
                    source.read();
                }
            }
        }
    }

    private void resume(boolean paused) {
        this.paused = paused;
        if (failed || finished) {
            return;
        }
        // Each resume consumes at most one unit, and when one was parsed no read is requested, so
        // the caller calls setPaused again to pull the next unit.
        boolean needRead = parseNext();
        if (!notifyIfDone()) {
            if (!needRead) {
                source.read();
            }
        }
    }

    /**
     * Reads a count with the same prefix format as objects, for example "13" means 3. It returns -1
     * when data is incomplete, so the count is read again once more data has come.
     */
    private int readCount() {
        int length = buffer.length();
        // A 0 return below follows a recorded failure or terminator; parseNext stores it, and the
        // next parseJsonObject call meets the same unconsumed leading character.
        if (length <= 0) {
            return -1;
        }
        String contentLengthLength = buffer.substring(0, 1);
        if (!LineCalculator.isDigitsOnly(contentLengthLength)) {
            error = new RuntimeException("all object count length: " + contentLengthLength + " is not number");
            failed = true;
            return 0;
        }
        // A single digit limits the count to at most nine digits, so Integer.valueOf cannot
        // overflow an int.
        int countLengthLength = Integer.valueOf(contentLengthLength);
        if (countLengthLength <= 0) {
            finished = true;
            return 0;
        }
        // Example: "13..." gives countLengthLength 1 and requireLength 2, so "3" is read as the
        // count and two characters are deleted.
        int requireLength = 1 + countLengthLength;
        if (buffer.length() < requireLength) {
            return -1;
        }
        contentLengthLength = buffer.substring(1, requireLength);
        if (!LineCalculator.isDigitsOnly(contentLengthLength)) {
            error = new RuntimeException("all object count: " + contentLengthLength + " is not number");
            failed = true;
            return 0;
        }
        int count = Integer.valueOf(contentLengthLength);
        if (count < 0) {
            error = new RuntimeException("all object count: " + count + " < 0");
            failed = true;
            return 0;
        }
        buffer.delete(0, requireLength);
        return count;
    }

    private boolean parseNext() {
        if (!headerParsed) {
            JSONObject data = parseJsonObject();
            if (data == null) {
                return false;
            }
            ApiResponse resp = new ApiResponse(data);
            if (callback != null) {
                callback.onLoadPage(resp.getErrorType(), resp.getErrorMessage());
            }
            headerParsed = true;
            // A non-zero error type is still reported through onLoadPage first, then ends parsing
            // as a failure.
            if (resp.getErrorType() != 0) {
                failed = true;
                error = new RuntimeException("et != 0");
                return false;
            }
            return true;
        }
        int objectCountLengthLength;
        // The count is read once, right after the header, and reused for every object.
        if (expectedCount < 0) {
            objectCountLengthLength = readCount();
            if (objectCountLengthLength < 0) {
                return false;
            }
            expectedCount = objectCountLengthLength;
        }

        JSONObject obj = parseJsonObject();
        if (obj == null) {
            return false;
        }
        if (callback != null) {
            callback.onObject(obj, expectedCount);
        }
        return true;
    }

    private JSONObject parseJsonObject() {
        int length = buffer.length();
        if (length <= 0) {
            return null;
        }
        String objectLengthLengthString = buffer.substring(0, 1);
        if (!LineCalculator.isDigitsOnly(objectLengthLengthString)) {
            error = new RuntimeException("object length length: " + objectLengthLengthString + " is not number");
            failed = true;
            return null;
        }
        int objectLengthLength = Integer.valueOf(objectLengthLengthString);

        // A '0' length digit is the end marker and sets finished without an error.
        if (objectLengthLength <= 0) {
            LOG.debug("objectLengthLength: " + objectLengthLength);
            finished = true;
            return null;
        }
        // Example: "4" + "1000" + content gives requireLength 5 and objectLength 1000, so 1005
        // characters are needed and substring(5, 1005) is parsed; lengths count Java chars.
        int requireLength = objectLengthLength + 1;
        if (buffer.length() < requireLength) {
            return null;
        }
        String objectLengthString = buffer.substring(1, requireLength);
        if (!LineCalculator.isDigitsOnly(objectLengthString)) {
            error = new RuntimeException("object length: " + objectLengthString + " is not number");
            failed = true;
            return null;
        }
        int objectLength = Integer.valueOf(objectLengthString);
        if (objectLength <= 0) {
            LOG.debug("objectLength: " + objectLength);
            error = new RuntimeException("object length: " + objectLengthString + "<=0");
            failed = true;
            return null;
        }
        // Incomplete content returns null without touching the buffer, so the same prefix is read
        // again when more text arrives.
        if (buffer.length() < objectLength + requireLength) {
            return null;
        }
        String objectContentString = buffer.substring(requireLength, requireLength + objectLength);
        JSONObject object;
        try {
            object = new JSONObject(objectContentString);
            // Deleted only after a successful parse; on a JSONException the text stays, but failed
            // stops all further parsing.
            buffer.delete(0, requireLength + objectLength);
            return object;
        } catch (JSONException e) {
            error = e;
            failed = true;
            return null;
        }

    }

    @Override
    public void onData(String content) {
        if (failed || finished) {
            return;
        }
        // Using this as the token lets close and onError drop queued chunks with
        // removeCallbacksAndMessages(this); posting at the current uptime keeps chunks in arrival
        // order.
        handler.postAtTime(() -> appendContent(content), this, SystemClock.uptimeMillis());
    }

    @Override
    public void close() {
        // Queued tasks are dropped first; quitSafely still lets messages already due run before
        // the thread ends.
        handler.removeCallbacksAndMessages(this);
        MediaFileUtils.closeQuietly(source);
        handler.getLooper().quitSafely();
    }

    @Override
    public void onError(Throwable e) {
        // Recording the failure at once makes onData and setPaused ignore new work, queued parsing
        // is discarded, and the final callback is delivered on the parser thread.
        failed = true;
        this.error = e;
        handler.removeCallbacksAndMessages(this);
        handler.postAtTime(this::notifyIfDone, this, SystemClock.uptimeMillis());
    }

    void setPaused(boolean paused) {
        if (failed || finished) {
            return;
        }
        handler.postAtTime(() -> resume(paused), this, SystemClock.uptimeMillis());
    }

    /**
     * Every method is invoked on the parser thread; total in onObject is the count read after the
     * header.
     */
    public interface ParseCallback {
        void onLoadPage(int et, String em);

        void onFinished();

        void onObject(JSONObject jsonObject, int total);

        void onError(Throwable e);
    }
}
