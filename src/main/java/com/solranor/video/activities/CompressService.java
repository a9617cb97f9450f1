/*
 * Queues video compression jobs keyed by file id, runs them one at a time on the IntentService
 * worker thread, and reports each outcome as a RangeEvent on EventBus. enqueueCompress packs the
 * uri, id and max duration into an intent. onStart, on the main thread, drops duplicates before
 * queuing. onHandleIntent compresses into the video cache dir, moves or copies the result, builds
 * a cover image and posts the event. Cancel requests arrive as IntValue events: they stop FFmpeg
 * for the running id and record the id in cancelledIds, which onHandleIntent checks before and
 * after compressing.
 */
package com.solranor.video.activities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.solranor.ffmpeg.FFmpegUtil;
import com.solranor.video.events.IntValue;
import com.solranor.video.events.RangeEvent;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.AdaptiveTranscodeOptions;
import com.solranor.video.utils.MediaFileUtils;
import com.solranor.video.utils.FileNameUtils;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.utils.VideoCompressor;
import com.solranor.video.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.solranor.im.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompressService extends IntentService {

    private final static String KEY_VIDEO_FILE_PATH = "COMPRESS_SERVICE_EXTRA_VIDEO_FILE_PATH";
    private final static String KEY_VIDEO_FILE_ID = "EXTRA_VIDEO_FILE_ID";
    private final static String KEY_VIDEO_MAX_TIME = "COMPRESS_SERVICE_EXTRA_VIDEO_MAX_TIME";

    private VideoCompressor compressor;
    /**
     * Uri of the intent the worker is handling, read by onStart on the main thread to drop a
     * repeat of the running job; cleared once compression returns or the job is skipped as
     * cancelled.
     */
    private volatile Uri videoUri;
    /**
     * Id the worker last started on; cancelCompressEvent compares against it to decide whether to
     * stop FFmpeg.
     */
    private volatile int currentFileId = 0;
    /**
     * Ids asked to be cancelled, added on the main thread and removed by onHandleIntent; a cancel
     * for a queued id makes the worker skip it, and one for the running id suppresses its result
     * event.
     */
    private List<Integer> cancelledIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Ids queued through onStart but not yet taken by the worker; while an id is here, onStart
     * rejects another intent with the same id.
     */
    private List<Integer> pendingIds = Collections.synchronizedList(new ArrayList<>());

    public CompressService() {
        super("CompressService");
    }

    public static boolean startCompress(Context context, int fileId, Uri videoFilePath) {
        // Passes 300000 (5 * 60 * 1000) as the max duration.
        return enqueueCompress(context, fileId, videoFilePath, 5 * 60 * 1000);
    }

    public static boolean enqueueCompress(Context context, int fileId, Uri videoFilePath, long maxDuration) {
        // Rejects a null context or uri and any max duration of 2 or less, returning false without
        // starting the service.
        if (context == null || videoFilePath == null || maxDuration <= 2) {
            Logger.error("params error");
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_VIDEO_FILE_PATH, videoFilePath);
        intent.putExtra(KEY_VIDEO_FILE_ID, fileId);
        intent.putExtra(KEY_VIDEO_MAX_TIME, maxDuration);
        intent.setClass(context, CompressService.class);
        // Delivery goes through onStart, which may still drop the request as a duplicate even
        // though true is returned.
        context.startService(intent);
        return true;
    }

    /**
     * Runs on the main thread for each posted IntValue; FFmpeg is stopped only when the value
     * matches the id the worker last started, and the id is recorded at most once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCompressEvent(IntValue event) {
        if (event == null) {
            return;
        }
        if (currentFileId == event.getValue()) {
            FFmpegUtil.cancel();
        }
        if (!cancelledIds.contains(event.getValue())) {
            cancelledIds.add(event.getValue());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        RangeEvent entry = new RangeEvent();
        Uri videoFilePath;
        // An intent without a uri is the empty placeholder that onStart queues for a dropped
        // request, so it ends here and only lets the service stop for that start id.
        if (intent == null || (videoFilePath = intent.getParcelableExtra(KEY_VIDEO_FILE_PATH)) == null) {
            return;
        }
        videoUri = videoFilePath;
        int fileId = intent.getIntExtra(KEY_VIDEO_FILE_ID, 0);
        currentFileId = fileId;
        // Taking the id off pendingIds lets a later request with the same id be queued again.
        if (pendingIds.contains(fileId)) {
            pendingIds.remove(Integer.valueOf(fileId));
        }

        // A cancel that arrived while the job waited in the queue: the id is consumed and no event
        // is posted.
        if (cancelledIds.contains(fileId)) {
            cancelledIds.remove(Integer.valueOf(fileId));
            videoUri = null;
            return;
        }
        entry.setIndex(fileId);
        long maxDuration = intent.getLongExtra(KEY_VIDEO_MAX_TIME, -1);
        Logger.info("onHandleIntent");
        if (compressor == null) {
            compressor = new VideoCompressor();
        }
        // Output goes to the cache dir under the uri's base name plus _compress.mp4; a base name
        // of clip gives <cache>/clip_compress.mp4.
        String outputFile = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.getBaseName(String.valueOf(videoFilePath)) + "_" + "compress.mp4";
        AdaptiveTranscodeOptions options = new AdaptiveTranscodeOptions(maxDuration, videoFilePath, VideoUri.parse(outputFile));
        int count = compressor.compress(options, fileId);
        videoUri = null;
        // A cancel received during compression consumes the id and suppresses any result event.
        if (cancelledIds.contains(fileId)) {
            cancelledIds.remove(Integer.valueOf(fileId));
            return;
        }
        entry.setCount(count);
        if (count == 0) {
            //压缩成功
            File outFile = new File(outputFile);
            // The compressed file is renamed to the bare base name, e.g. <cache>/clip_compress.mp4
            // becomes <cache>/clip, and that path is used for the cover and the event.
            String cacheFilePath = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.getBaseName(String.valueOf(videoFilePath));
            outputFile = cacheFilePath;
            if (outFile.renameTo(new File(cacheFilePath))) {
                entry.setCount(0);
            } else {
                // The rename failed, so the event carries code 4 and is posted at once.
                entry.setCount(4);
                EventBus.getDefault().post(entry);
                return;
            }
        } else if (count == 6) {
            // 使用原视频，不在缓存目录时先复制过去
            String srcVideoFilePath = MediaFileUtils.getFilePath(videoFilePath);
            String srcDirPath = !TextUtils.isEmpty(srcVideoFilePath) ? new File(srcVideoFilePath).getParent() : null;
            String destVideoFilePath = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.getBaseName(String.valueOf(videoFilePath));
            String resultPath = srcVideoFilePath;
            // A source already in the cache dir is used in place; otherwise, including when no
            // file path resolves and srcDirPath is null, the uri is copied to <cache>/<base name>,
            // and a failed copy posts code 7.
            if (!RecordConfig.getVideoCacheDir().equals(srcDirPath)) {
                resultPath = MediaFileUtils.copyUriToFile(videoFilePath, destVideoFilePath) ? destVideoFilePath : null;
            }
            if (resultPath == null) {
                entry.setCount(7);
                EventBus.getDefault().post(entry);
                return;
            }
            entry.setCount(0);
            outputFile = resultPath;
        } else {
            entry.setCount(count);
            EventBus.getDefault().post(entry);
            return;
        }

        // The extension is swapped for .jpg only when the last dot lies after the last slash:
        // /cache/clip.mp4 gives /cache/clip.jpg, while /cache.d/clip has its dot before the slash
        // and gives /cache.d/clip.jpg.
        int end = outputFile.lastIndexOf('.') > outputFile.lastIndexOf('/') ? outputFile.lastIndexOf('.') : outputFile.length();
        String cacheImageFile = outputFile.substring(0, end) + ".jpg";
        VideoUtils videoUtils = new VideoUtils();
        VideoUtils.VideoMessage messageBean = videoUtils.createVideoMessage(outputFile, cacheImageFile);
        // When no message can be built, the event carries code 3 and no callback; otherwise the
        // callback holds the original uri, final video path and cover path.
        if (messageBean == null) {
            entry.setCount(3);
        } else {
            messageBean.setOriginalVideoFilePath(videoFilePath)
                .setVideoFilePath(outputFile)
                .setCoverFilePath(cacheImageFile);
            entry.setCallback(messageBean);
        }
        EventBus.getDefault().post(entry);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        Uri videoFilePath = intent.getParcelableExtra(KEY_VIDEO_FILE_PATH);
        // Dropped: a missing uri, or the same uri as the intent in progress; an empty intent
        // still carries the start id.
        if (videoFilePath == null || videoFilePath.equals(videoUri)) {
            super.onStart(new Intent(), startId);
            return;
        }
        int fileId = intent.getIntExtra(KEY_VIDEO_FILE_ID, 0);
        // Locking the synchronized list's own monitor makes the contains check and the add one
        // step against its other calls.
        synchronized (pendingIds) {
            if (pendingIds.contains(fileId)) {
                super.onStart(new Intent(), startId);
                return;
            }
            pendingIds.add(fileId);
        }
        // Only this call puts the intent in the IntentService queue; the early returns queue an
        // empty intent instead.
        super.onStart(intent, startId);
    }

}
