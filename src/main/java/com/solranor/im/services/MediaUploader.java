/*
 * Uploads one video and its cover image in parallel through two OssUploader instances and reports
 * the outcome on the default EventBus. A static factory builds an instance and starts it.
 * uploadFiles registers the instance for cancel events, derives two object keys that share one
 * generated name, and starts both uploads. Each uploader's callbacks report back tagged with a
 * slot number. Progress from either slot is combined into one weighted UploadProgressEvent, and
 * results are collected until both URLs are present, when a single success event is posted. A
 * failure from either upload posts a failure event at once, and a final event or a matching
 * IndexEvent unregisters the instance.
 */
package com.solranor.im.services;

import android.text.TextUtils;

import com.solranor.im.events.IndexEvent;
import com.solranor.im.helper.FileNameGenerator;
import com.solranor.im.helper.OssUploader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
**동영상 및 표지 이미지 업로드 로직 처리
 */
public class MediaUploader {
    /**
     * Last reported progress of each upload, kept so that every callback can recompute the
     * combined figure from both.
     */
    private float videoProgress = 0;
    private float thumbProgress = 0;

    /**
     * Created lazily in uploadFiles and reused if the same instance uploads again; onEvent cancels
     * whichever of them is non-null.
     */
    private OssUploader videoUploader;
    private OssUploader thumbUploader;

    /**
     * Identifies this job in every posted event and is compared with IndexEvent indexes to decide
     * on cancellation.
     */
    private int taskId;
    private String videoSource;
    private String thumbSource;

    /**
     * Passed unchanged to both uploadToType calls; defaults to 1, the same value
     * startDefaultUpload uses.
     */
    private int quality = 1;

    /**
     * Filled by successful results; the success event is posted only once both are non-null.
     */
    private String videoUrl = null;
    private String thumbUrl = null;

    /**
     * Tags passed by the two callback pairs so that publishResult and publishProgress know which
     * upload is reporting.
     */
    private final int videoSlot = 1;
    private final int thumbSlot = 2;

    /**
     * Private so that jobs are built through createAndStart, which also applies the quality and
     * starts the uploads.
     */
    private MediaUploader(int taskId, String videoSource, String thumbSource) {
        this.videoSource = videoSource;
        this.thumbSource = thumbSource;
        this.taskId = taskId;
    }

    /**
     * 업로드 결과 방송
     */
    private void publishResult(int slotIndex, boolean success, String url) {
        // A success that fills only one slot posts nothing and keeps the instance registered while
        // it waits for the other. Example: the video succeeds first, so videoUrl is set and
        // thumbUrl is still null, and neither branch below matches; when the cover succeeds, both
        // are set and the success event carries both URLs and both source paths.
        if (success) {
            if (slotIndex == videoSlot)
                videoUrl = url;
            else if (slotIndex == thumbSlot)
                thumbUrl = url;

            // If a success callback supplies a null URL while the other slot has none either, the
            // failure branch below posts instead.
            if (videoUrl != null && thumbUrl != null) {
                //모든 업로드 (성공) 외부 지식 전송
                EventBus.getDefault().post(new UploadResultEvent(taskId, true, videoUrl, thumbUrl, videoSource, thumbSource));
                unregisterSelf();
            } else if (videoUrl == null && thumbUrl == null) {
                //업로드 결과 URL 이 없으면 실패 전송
                EventBus.getDefault().post(new UploadResultEvent(taskId, false, null, null, null, null));
                unregisterSelf();
            }

        } else {
            // A single failed upload ends the job with a failure event that carries only the task
            // id; the other upload is not cancelled here.
            EventBus.getDefault().post(new UploadResultEvent(taskId, false, null, null, null, null));
            unregisterSelf();
        }
    }

    /**
     * Guarded by isRegistered so that each path that ends the job (a final result or cancellation)
     * can call it.
     */
    private void unregisterSelf() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Final outcome of a job. On failure every URL and source field is null, so readers check
     * isSuccess before using them.
     */
    public static class UploadResultEvent {
        private int taskId;
        private boolean success;
        private String videoUrl;
        private String thumbUrl;
        private String videoSource;
        private String thumbSource;

        UploadResultEvent(int taskId, boolean success, String videoUrl, String thumbUrl, String videoPath, String thumbPath) {
            this.taskId = taskId;
            this.success = success;
            this.videoUrl = videoUrl;
            this.thumbUrl = thumbUrl;
            this.videoSource = videoPath;
            this.thumbSource = thumbPath;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public int getTaskId() {
            return taskId;
        }

        public String getVideoSource() {
            return videoSource;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * Combined progress for one job, posted on every progress callback from either upload.
     */
    public static class UploadProgressEvent {
        private float progress;
        private int taskId;

        public UploadProgressEvent(int taskId, float progress) {
            this.progress = progress;
            this.taskId = taskId;
        }

        public float getProgress() {
            return progress;
        }

        public int getTaskId() {
            return taskId;
        }
    }

    /**
     * Creates a job, applies the quality and starts both uploads; the caller gets no handle and
     * learns the outcome only through events that carry taskId.
     */
    public static void createAndStart(int quality, String prefix, int taskId, String videoFile, String thumb) {
        MediaUploader task = new MediaUploader(taskId, videoFile, thumb);
        task.setQuality(quality);
        task.startUpload(prefix);
    }

    /**
     * Same as createAndStart with quality 1.
     */
    public static void startDefaultUpload(String prefix, int taskId, String videoFile, String thumb) {
        createAndStart(1, prefix, taskId, videoFile, thumb);
    }

    /**
     * 동영상과 표지 업로드
     */
    private void uploadFiles(String prefix, String video, String thumb) {
        // The instance registers itself to receive cancel events. It unregisters once a final
        // result is published or the upload is cancelled.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Overwrites the sources set by the constructor, so the result event reports the paths
        // that were actually uploaded.
        this.videoSource = video;
        this.thumbSource = thumb;
        //생성 :前缀/random-name.MP4
        //生成 :前缀/random-name.JPG
        String relObjectKey = (TextUtils.isEmpty(prefix) ? "" : prefix + "/") + FileNameGenerator.generate("");
        String videoObjectKey = relObjectKey + ".MP4";
        String thumbObjectKey = relObjectKey + ".JPG";

        //동영상 업로드
        if (videoUploader == null)
            videoUploader = new OssUploader();
        // Both uploads are started back to back without waiting, so their callbacks can arrive in
        // either order.
        videoUploader.uploadToType(quality, video, videoObjectKey, new OssUploader.UploadCallback() {
            @Override
            public void onResult(boolean success, String tag, String url) {
                publishResult(videoSlot, success, url);
            }

            @Override
            public void onProgress(float progress) {
                publishProgress(videoSlot, progress);
            }
        });

        //업로드 표紙
        if (thumbUploader == null)
            thumbUploader = new OssUploader();
        thumbUploader.uploadToType(quality, thumb, thumbObjectKey, new OssUploader.UploadCallback() {
            @Override
            public void onResult(boolean success, String tag, String url) {
                publishResult(thumbSlot, success, url);
            }

            @Override
            public void onProgress(float progress) {
                publishProgress(thumbSlot, progress);
            }
        });
    }

    /**
    **표시 이미지 업로드 진행률
     */
    private void publishProgress(int slotIndex, float progress) {
        if (slotIndex == videoSlot)
            videoProgress = progress;
        else if (slotIndex == thumbSlot)
            this.thumbProgress = progress;

        // Weights the video at 85% and the cover at 15%. Example: video 0.5 and cover 1.0 give
        // (42.5 + 15) / 100 = 0.575; because the weights sum to 100, the result stays in the range
        // of the inputs.
        float realProgress = (videoProgress * 85 + thumbProgress * 15) / 100;
        EventBus.getDefault().post(new UploadProgressEvent(taskId, realProgress));
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
    **접두사 매개변수의 이미지 업로드시작
     */
    public void startUpload(String prefix) {
        // Uses the sources stored at construction; the prefix only shapes the object keys.
        uploadFiles(prefix, videoSource, thumbSource);
    }

    /**
    **업로드 취소
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexEvent indexEvent) {
        // Cancellations meant for other jobs are ignored. A matching one cancels whichever
        // uploaders exist and unregisters without posting any result event; ThreadMode.MAIN
        // delivers it on the Android main thread.
        if (indexEvent.getIndex() == taskId) {
            if (videoUploader != null)
                videoUploader.cancelUpload();
            if (thumbUploader != null)
                thumbUploader.cancelUpload();
            unregisterSelf();
        }
    }
}
