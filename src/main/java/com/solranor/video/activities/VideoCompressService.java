/*
 * Compresses a video given by URI on a background thread, then builds a VideoMessage for it,
 * including duration and a cover image. The outcome is posted as a RangeEvent on EventBus, with
 * the index set to the caller's file id and the count set to a status code. onStartCommand starts
 * a new CompressThread unless one for the same URI is still alive. Threads and file ids are
 * tracked in lists guarded by the service monitor, and the last thread to finish stops the service
 * with the most recent start id. An IntValue event carrying a tracked file id cancels that
 * compression, while some compress results pass the work to CompressService instead.
 */
package com.solranor.video.activities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.solranor.video.events.IntValue;
import com.solranor.video.events.RangeEvent;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.MediaFileUtils;
import com.solranor.video.utils.FileNameUtils;
import com.solranor.video.utils.VideoUtils;
import com.solranor.video.videocompress.VideoCompressManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.solranor.im.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频压缩
 */
public class VideoCompressService extends Service {

    public static final String EXTRA_VIDEO_FILE_PATH = "videoFilePath";
    private static final String EXTRA_VIDEO_FILE_ID = "videoFileId";
    private static final String EXTRA_VIDEO_MAX_TIME = "videoMaxTime";

    /**
     * 默认录制最大时长 5分钟 单位毫秒
     */
    private static final long DEFAULT_MAX_TIME_MS = 300 * 1000L;

    private CompressThread compressThread;

    /**
     * Both lists are read and changed only while holding this service's monitor.
     */
    private List<Thread> runningThreads = new ArrayList<>();

    /**
     * Ids of threads still running; cancel events for other ids are dropped.
     */
    private List<Integer> fileIds = new ArrayList<>();

    /**
     * Written on the main thread in onStartCommand and read on worker threads in onThreadFinished.
     */
    private volatile int lastStartId;

    private boolean deleteVideoFile(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Once the list is empty, stopSelf with the latest start id stops the service unless a newer
     * start command has already arrived.
     */
    private synchronized void onThreadFinished(Thread thread, int id) {
        if (fileIds.contains(id)) {
            // The Integer cast selects remove(Object) instead of remove(int index).
            fileIds.remove((Integer) id);
        }
        if (runningThreads.contains(thread)) {
            runningThreads.remove(thread);
        }
        if (runningThreads.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    private class CompressThread extends Thread{

        private Uri uri;

        private long maxTime;

        private int fileId;

        CompressThread(int id, Uri uri, long maxTime) {
            this.fileId = id;
            this.uri = uri;
            this.maxTime = maxTime;
        }

        Uri getUri() {
            return uri;
        }

        @Override
        public void run() {
            RangeEvent rangeEvent = new RangeEvent();
            rangeEvent.setIndex(fileId);

            /* 先压缩后解析 */
            String filePath = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils
                .toFileName(uri.toString());
            if (!new File(filePath).exists()) {
                /* start compress */
                long startTime = System.currentTimeMillis();
                // Result 7 ends quietly, 6 uses the source file, 0 uses the compressed cache file,
                // and any other code passes the job to CompressService.
                int result = VideoCompressManager.getInstance().compress(uri, maxTime, fileId);
                Logger.debug("Compress time: %s", System.currentTimeMillis() - startTime);
                switch (result) {
                    case 7:
                        onThreadFinished(this, fileId);
                        return;
                    case 6:
                        String sourcePath = MediaFileUtils.getFilePath(uri);
                        File file = null;
                        if (!TextUtils.isEmpty(sourcePath)) {
                            file = new File(sourcePath);
                        }
                        String sourceDir = file == null ? null
                            : file.getParent();
                        String copyPath =
                            RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.toFileName(uri.toString());
                        filePath = sourcePath;
                        // A source already in the cache directory is used in place; otherwise it
                        // is copied there, and a failed copy leaves null for the status-8 event.
                        if (!RecordConfig.getVideoCacheDir().equals(sourceDir)) {
                            if (MediaFileUtils.copyUriToFile(uri, copyPath)) {
                                filePath = copyPath;
                            } else {
                                filePath = null;
                            }
                        }
                        break;
                    default:
                        // A max time below 2 goes through startCompress, which takes no limit.
                        if (maxTime < 2) {
                            CompressService.startCompress(VideoCompressService.this, fileId, uri);
                        } else {
                            CompressService
                                .enqueueCompress(VideoCompressService.this, fileId, uri, maxTime);
                        }
                        onThreadFinished(this, fileId);
                        return;
                    case 0:
                        filePath =
                            RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.toFileName(uri.toString());
                        break;
                }
            }
            if (filePath == null) {
                rangeEvent.setCount(8);
                EventBus.getDefault().post(rangeEvent);
                onThreadFinished(this, fileId);
                return;
            }
            // The extension is swapped for .jpg, or .jpg is appended when the last dot is not
            // after the last slash: "/c/v.mp4" gives "/c/v.jpg", while "/c.d/v" gives
            // "/c.d/v.jpg".
            int separator = filePath.lastIndexOf('/');
            int dot = filePath.lastIndexOf('.');
            String coverFilePath =
                (separator >= dot ? filePath : filePath.substring(0, dot)) + ".jpg";
            VideoUtils.VideoMessage videoMessage = new VideoUtils()
                .createVideoMessage(filePath, coverFilePath);
            // No metadata gives status 3, and the video file is deleted.
            if (videoMessage == null) {
                rangeEvent.setCount(3);
                EventBus.getDefault().post(rangeEvent);
                onThreadFinished(this, fileId);
                deleteVideoFile(filePath);
                return;
            }
            videoMessage.setOriginalVideoFilePath(uri).setVideoFilePath(filePath)
                .setCoverFilePath(coverFilePath);
            // The limit already includes the extra minute added in startWithMaxTime; a 300000 ms
            // request accepts up to 360000 ms.
            if (maxTime > 0 && videoMessage.getVideoTime() > maxTime) {
                rangeEvent.setCount(1);
                EventBus.getDefault().post(rangeEvent);
                onThreadFinished(this, fileId);
                deleteVideoFile(filePath);
                return;
            }
            if (maxTime <= 0 && videoMessage.getVideoTime() > DEFAULT_MAX_TIME_MS) {
                rangeEvent.setCount(1);
                EventBus.getDefault().post(rangeEvent);
                onThreadFinished(this, fileId);
                deleteVideoFile(filePath);
                return;
            }

            // Success posts count 0 with the VideoMessage attached as the callback.
            rangeEvent.setCount(0);
            rangeEvent.setCallback(videoMessage);
            EventBus.getDefault().post(rangeEvent);
            onThreadFinished(this, fileId);
        }

    }

    /**
     * The default 300000 ms becomes a 360000 ms limit after the added minute.
     */
    public static void start(Context context, int id, Uri uri) {
        startWithMaxTime(context, id, uri, DEFAULT_MAX_TIME_MS);
    }

    public static void startWithMaxTime(Context context, int id, Uri uri, long maxTime) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VIDEO_FILE_PATH, uri);
        intent.putExtra(EXTRA_VIDEO_FILE_ID, id);
        // One minute of headroom is added to every requested limit.
        intent.putExtra(EXTRA_VIDEO_MAX_TIME, maxTime + 1000 * 60);
        intent.setClass(context, VideoCompressService.class);
        context.startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCompressEvent(IntValue event) {
        if (event == null) {
            return;
        }
        // The id is checked under the lock, but the cancel itself is called outside it.
        synchronized (this) {
            if (!fileIds.contains(event.getValue())) {
                return;
            }
        }
        VideoCompressManager.getInstance().cancel(event.getValue());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registration here and unregistration in onDestroy bound the cancel subscription to the
        // service's life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start id is recorded even for requests that are rejected, so stopSelf always uses
        // the newest one.
        lastStartId = startId;

        if (intent == null) {
            return START_NOT_STICKY;
        }
        Uri filePath = intent.getParcelableExtra(EXTRA_VIDEO_FILE_PATH);
        int id = intent.getIntExtra(EXTRA_VIDEO_FILE_ID, 0);
        long maxTime = intent.getLongExtra(EXTRA_VIDEO_MAX_TIME, -1);
        if (filePath == null) {
            return START_NOT_STICKY;
        }

        // A repeat request for the URI of the live thread is dropped, and its id is not tracked.
        // Earlier threads keep running and stay in runningThreads even after compressThread points
        // at a newer one.
        if (compressThread == null || !compressThread.isAlive() || !filePath
            .equals(compressThread.getUri())) {
            compressThread = new CompressThread(id, filePath, maxTime);
            synchronized (this) {
                runningThreads.add(compressThread);
                fileIds.add(id);
            }
            compressThread.start();
        }

        // The service is not restarted with a pending request if its process is killed.
        return START_NOT_STICKY;
    }
}
