/*
 * Prepares a moment's contents for publishing in two rounds of queued tasks, and publishes them
 * through send. start queues round one, which compresses local images and transcodes local videos.
 * Each task's callback adds its weighted share of progress and calls runNextTask, which builds
 * round two once the queue drains. Round two uploads file images through ImageUploadTask and
 * videos through MediaUploader, whose results arrive as EventBus events. Its callbacks call
 * finishOrRunNextTask, which hands the rewritten list to the listener and resets. Listener,
 * session id, task id, weights and queue are shared state for one session at a time.
 */
package com.solranor.im.mvp.moment.compose;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.solranor.im.actions.MomentConfig;
import com.solranor.im.actions.PublishMomentAction;
import com.solranor.im.events.CommentEvent;
import com.solranor.im.events.MessageIdEvent;
import com.solranor.im.events.MomentPresentEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageUploadTask;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentCommentParser;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.services.MediaUploader;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.SchedulerUtils;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.handler.dest.VideoAndImageDestination;
import com.solranor.video.handler.dest.VideoAndImageHandledData;
import com.solranor.video.record.RecordConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentSenderImpl implements MomentSender {
    private static final Logger LOG = new Logger(MomentSenderImpl.class);
    /**
     * Codes passed as the error message to the listener, by where each is raised: 1 image compress
     * failed, 2 image upload failed, 3 video over the duration limit, 4 video copy failed, 5 video
     * upload failed, 6 empty publish response.
     */
    public static final String STATUS_CODE_3 = "3";
    public static final String STATUS_CODE_4 = "4";
    public static final String STATUS_CODE_5 = "5";
    public static final String STATUS_CODE_6 = "6";
    public static final String STATUS_CODE_1 = "1";
    public static final String STATUS_CODE_2 = "2";

    @Override
    public long getTimeoutMillis() {
        // The same limit onVideoCopied enforces; it is 60000 ms until the config request answers.
        return videoDurationMillis;
    }

    @Override
    public String loadDraft() {
        return MomentDataManager.getDraft();
    }

    @Override
    public void persistDraft(String text) {
        MomentDataManager.saveDraft(text);
    }

    /**
     * The config response replaces this with videoDuration seconds times 1000, so 30 becomes
     * 30000.
     */
    private long videoDurationMillis = 60000;
    private List<IMessageParser> messages;
    /**
     * Videos are stored under the current taskId, the key the copy and upload callbacks use to
     * find the parser they update.
     */
    private SparseArray<VideoParser> videoParsers;
    /**
     * The id the listener is called with; ComposePresenterImpl passes its action number here.
     */
    int sessionId;
    BaseListCallback<IMessageParser> listener;
    /**
     * Random for each session. Every async callback compares its task id with this and drops any
     * mismatch, so results from before a reset are ignored.
     */
    int taskId;
    /**
     * Progress weights: an image counts copyStepCount + sendStepCount = 3 (compress 1, upload 2),
     * and a video counts uploadStepCount + recordStepCount = 12 (transcode or copy 9, upload 3).
     * Each finished step adds 100 * its weight / totalWeight, so the steps together reach 100.
     */
    private final int uploadStepCount = 3 * 3;
    private final int copyStepCount = 1;
    private final int recordStepCount = 3;
    private final int sendStepCount = 2;
    private final String cacheDir = DeviceUtils.code6();
    private List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Sum of the weights of round one's tasks. One local image plus one local video gives 15, and
     * the four steps then add about 6.7, 60, 13.3 and 20.
     */
    int totalWeight = 0;
    float progress = 0f;

    MomentSenderImpl() {
        // reset runs first so taskId is random and the queue is empty before any task is built.
        reset();
        // query the allowed video duration
        MomentConfig momentConfig = new MomentConfig();
        BaseResponseHandler handler = new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject obj) {
                try {
                    videoDurationMillis = obj.getInt("videoDuration") * 1000;
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        };
        momentConfig.prepare(handler);
        momentConfig.send();
    }

    private void uploadVideo(VideoParser videoParser) {
        Uri videoUri = videoParser.getVideoUrl();
        Uri coverUri = videoParser.getCoverUrl();
        // taskId doubles as the upload id so the EventBus results can be matched to this session.
        MediaUploader.startDefaultUpload(cacheDir, taskId, videoUri.getPath(), coverUri.getPath());
    }

    // video utility

    void onVideoCopied(int taskId, VideoAndImageHandledData result) {
        if (taskId != this.taskId) {
            // not current task
            return;
        }
        // save path
        VideoParser vp = videoParsers.get(taskId);
        // The parser now points at the local output files, which round two uploads.
        vp.setVideoUrl(Uri.fromFile(result.getVideoFile()));
        vp.setCoverUrl(Uri.fromFile(result.getImageFile()));
        vp.setCoverWidth(result.getWidth());
        vp.setCoverHeight(result.getHeight());
        vp.setVideoDuration(result.getDuration());
        vp.setVideoSize(result.getLength());
        // check duration
        long maxDuration = videoDurationMillis + 5000;
        if (result.getDuration() <= maxDuration) {
            // Nine of the video's twelve units; with totalWeight 15 this adds 60.
            float p = 100 * (float) uploadStepCount / totalWeight;
            progress += p;
            if (listener != null) {
                listener.onProgress(sessionId, progress);
            }
            // try next task
            runNextTask();
        } else {
            // over duration
            if (listener != null) {
                listener.onError(sessionId, STATUS_CODE_3);
                reset();
            }
        }
    }

    void onCopyError(int taskId, @NonNull Throwable throwable) {
        if (taskId != this.taskId) {
            // not current task
            return;
        }
        LOG.error(throwable.getMessage(), throwable);
        // copy failed
        if (listener != null) {
            listener.onError(sessionId, STATUS_CODE_4);
        }
        reset();
    }

    void onVideoProgress(int taskId, double percent) {
        if (taskId != this.taskId) {
            // not current task
            return;
        }
        // percent is multiplied by 100 here, unlike the upload progress handlers. For example, 0.5
        // with totalWeight 15 reports 30 above the finished steps.
        float p = (float) (percent * uploadStepCount * 100) / totalWeight;
        if (listener != null) {
            listener.onProgress(sessionId, p + progress);
        }
    }

    // task schedule

    private void prepareUploads(List<IMessageParser> messages) {
        // Round one gives work only to file or content URIs; other items are left as they are and
        // add no weight.
        for (IMessageParser parser : messages) {
            if (parser.getType() == 2) {
                // image message
                ImageMessage image = (ImageMessage) parser;
                if (MediaFileUtils.isFileUri(image.getUri()) || MediaFileUtils.isContentUri(image.getUri())) {
                    totalWeight += copyStepCount + sendStepCount;
                    pendingTasks.add(() -> uploadImage(image));
                }
            } else if (parser.getType() == 7) {
                // video
                VideoParser video = (VideoParser) parser;
                if (videoParsers == null) {
                    videoParsers = new SparseArray<>();
                }
                // Stored before the URI check, so a video with a non-local source is still kept
                // for later lookups.
                videoParsers.put(taskId, video);
                if (MediaFileUtils.isFileUri(video.getVideoUrl()) || MediaFileUtils.isContentUri(video.getVideoUrl())) {
                    totalWeight += uploadStepCount + recordStepCount;
                    pendingTasks.add(() -> transcodeVideo(video));
                }
            }
        }
        // start
        runNextTask();
    }

    private void buildTasks() {
        // Round two, built from the same list after round one rewrote the URIs. Images with file
        // URIs are uploaded, and a video is uploaded only when both its video and cover are file
        // URIs.
        for (IMessageParser parser : messages) {
            if (parser.getType() == 2) {
                // image message
                ImageMessage image = (ImageMessage) parser;
                if (MediaFileUtils.isFileUri(image.getUri())) {
                    pendingTasks.add(() -> uploadImageFile(image));
                }
            } else if (parser.getType() == 7) {
                // video
                VideoParser video = (VideoParser) parser;
                if (videoParsers == null) {
                    videoParsers = new SparseArray<>();
                }
                videoParsers.put(taskId, video);
                if (MediaFileUtils.isFileUri(video.getVideoUrl()) && MediaFileUtils.isFileUri(video.getCoverUrl())) {
                    // Registration lets the onEvent handlers receive upload results. The check
                    // avoids registering twice, which EventBus rejects with an exception.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    pendingTasks.add(() -> uploadVideo(video));
                }
            }
        }
        // start
        finishOrRunNextTask();
    }

    /**
     * Delivers the list, when there is a listener, and resets once the queue is empty.
     */
    void finishOrRunNextTask() {
        // An empty queue here means round two is done or had no work, so the list goes out as the
        // result.
        if (pendingTasks.isEmpty()) {
            if (listener != null) {
                listener.onListResult(sessionId, messages, false);
            }
            reset();
            return;
        }
        // remove(0) keeps tasks in list order. The next task starts only from the previous one's
        // callback, so only one runs at a time.
        pendingTasks.remove(0).run();
    }

    private void runNextTask() {
        // In round one an empty queue switches to round two instead of finishing.
        if (pendingTasks.isEmpty()) {
            buildTasks();
        } else {
            pendingTasks.remove(0).run();
        }
    }

    void reset() {
        Random random = new Random();
        // The new id makes callbacks still carrying the old one return early.
        taskId = random.nextInt();
        sessionId = 0;
        totalWeight = 0;
        progress = 0f;
        messages = null;
        videoParsers = null;
        listener = null;
        // Tasks not yet run are dropped, so an error stops the rest of the session.
        pendingTasks.clear();
    }

    // compress image

    private void onImageUploaded(ImageMessage image, boolean success, String remoteUrl) {
        if (success) {
            // The compressor's output replaces the URI; buildTasks later uploads it if it is a
            // file URI.
            image.setUri(MediaFileUtils.parseUriOrFile(remoteUrl));
            // One of the image's three units, about 6.7 with totalWeight 15.
            float p = 100f * copyStepCount / totalWeight;
            progress += p;
            if (listener != null) {
                listener.onProgress(sessionId, progress);
            }
            runNextTask();
        } else {
            if (listener != null) {
                listener.onError(sessionId, MomentSenderImpl.STATUS_CODE_1);
                reset();
            }
        }
    }

    private void uploadImage(ImageMessage image) {
        ImageCompressor.compressAsync(image.getUri(), (boolean success, String remoteUrl) -> onImageUploaded(image, success, remoteUrl));
    }

    // transcode video

    private void transcodeVideo(VideoParser video) {
        VideoAndImageDestination dest = new VideoAndImageDestination();
        VideoCopyCallback callback = new VideoCopyCallback(this, video);
        // The task id lets VideoCopyCallback and onVideoProgress ignore callbacks from an earlier
        // session.
        VideoTaskManager.requestBuilder(video.getVideoUrl())
                .setCompressOptions(SchedulerUtils.createDefault())
                .setTaskId(taskId)
                .toDestination(dest)
                .execute(callback);
    }

    // upload local image file

    private void uploadImageFile(ImageMessage image) {
        // The result goes to ImageUploadCallback, which continues the queue through
        // finishOrRunNextTask.
        ImageUploadTask uploader = new ImageUploadTask(4, new ImageUploadCallback(this, image), cacheDir);
        uploader.uploadWithKey(image.getUri().getPath());
    }

    // listener

    @Override
    public void start(int sessionId, List<IMessageParser> messages,
                      BaseListCallback<IMessageParser> listener) {
        this.listener = listener;
        this.sessionId = sessionId;
        this.messages = messages;
        // With nothing to prepare, the listener gets the list at once and no reset happens.
        if (messages == null || messages.isEmpty()) {
            if (listener != null) {
                listener.onListResult(sessionId, messages, false);
            }
            return;
        }
        prepareUploads(messages);
    }

    @Override
    public void send(
            int action, Long momentId, String content,
            List<IMessageParser> contents, CustomLocationParser customLocation, Integer visibility,
            long[] atUserIds, Boolean isPublic, Boolean isVisible, Location location, BaseListCallback<IMessageParser> listener) {
        // The text is appended to the caller's list as a final TextParser, so the published
        // contents and the list returned on success both include it.
        if (!TextUtils.isEmpty(content)) {
            contents.add(new TextParser(content));
        }
        PublishMomentAction publishMomentAction = new PublishMomentAction();
        if (momentId != null) {
            publishMomentAction.setMomentID(momentId);
        }
        if (isVisible != null) {
            publishMomentAction.setComment(isVisible);
        }
        publishMomentAction.setLocation(location);
        BaseResponseHandler responseHandler = new BaseResponseHandler() {
            @Override
            protected void onError(String msg) {
                if (listener != null) {
                    listener.onError(action, msg);
                    reset();
                }
            }

            @Override
            protected void onSuccess(JSONObject object) {
                // The listener gets the result and the session resets before any EventBus post.
                if (listener != null) {
                    listener.onListResult(action, contents, false);
                    reset();
                }
                // Events need the signed-in account; without one nothing is posted.
                Account account = AccountManager.getInstance().getAccount();
                if (account == null) {
                    return;
                }
                // A non-zero momentId with no text posts a present event and a MessageIdEvent for
                // that id. With text, a CommentEvent is posted, carrying the decoded comment or
                // null when the response has none, followed by the response's momentID. Without a
                // momentId, only the response's momentID is posted, and only when present.
                if (momentId != null && momentId != 0) {
                    if (TextUtils.isEmpty(content)) {
                        EventBus.getDefault().post(new MomentPresentEvent(momentId, true, account.getAccountID()));
                        EventBus.getDefault().post(new MessageIdEvent(momentId));
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            if (!object.has("comment")) {
                                EventBus.getDefault().post(new CommentEvent(momentId, null));
                                try {
                                    long messageId = object.getLong("momentID");
                                    EventBus.getDefault().post(new MessageIdEvent(messageId));
                                } catch (JSONException e) {
                                    Logger.getInstance().error(e.getMessage(), e);
                                }
                            } else {
                                try {
                                    // If decoding fails, neither the CommentEvent nor the
                                    // MessageIdEvent is posted.
                                    final MomentCommentParser momentCommentParser = (MomentCommentParser) new MomentCommentParser().decode(object.getJSONObject("comment"));
                                    EventBus.getDefault().post(new CommentEvent(momentId, momentCommentParser));
                                    try {
                                        long messageId = object.getLong("momentID");
                                        EventBus.getDefault().post(new MessageIdEvent(messageId));
                                    } catch (JSONException e) {
                                        Logger.getInstance().error(e.getMessage(), e);
                                    }
                                } catch (JSONException e) {
                                    Logger.getInstance().error(e.getMessage(), e);
                                }
                            }
                        }
                    }
                } else {
                    if (object.has("momentID")) {
                        try {
                            long messageId = object.getLong("momentID");
                            EventBus.getDefault().post(new MessageIdEvent(messageId));
                        } catch (JSONException e) {
                            Logger.getInstance().error(e.getMessage(), e);
                        }
                    }
                }
            }

            @Override
            protected void onEmpty() {
                if (listener != null) {
                    listener.onError(action, STATUS_CODE_6);
                    reset();
                }
            }
        };
        publishMomentAction.prepare(responseHandler);
        publishMomentAction.setContents(contents);
        if (customLocation != null) {
            publishMomentAction.setLocationId(customLocation.getId());
        }
        if (visibility != null) {
            publishMomentAction.setScope(visibility);
        }
        publishMomentAction.setAccountIDs(atUserIds);
        if (isPublic != null) {
            publishMomentAction.setAllowComment(isPublic);
        }
        // The request goes out only after the handler and every field are set.
        publishMomentAction.send();
    }

    // receive results from the upload service

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaUploader.UploadResultEvent resultEvent) {
        // Upload events from other sessions are skipped by their taskId.
        if (resultEvent.getTaskId() != taskId) {
            return;
        }
        if (resultEvent.isSuccess()) {
            VideoParser vp = videoParsers.get(taskId);
            vp.setCoverUrl(MediaFileUtils.parseUriOrFile(resultEvent.getThumbUrl()));
            vp.setVideoUrl(MediaFileUtils.parseUriOrFile(resultEvent.getVideoUrl()));
            // When RecordConfig.resolvePath yields a path for the remote video URL, the uploaded
            // local source file is renamed to that path.
            String videoPath = RecordConfig.resolvePath(resultEvent.getVideoUrl());
            if (videoPath != null) {
                File videoFile = new File(resultEvent.getVideoSource());
                if (videoFile.exists()) {
                    videoFile.renameTo(new File(videoPath));
                }
            }
            // This step's progress is counted before the next task starts, as the last task's
            // finish delivers the result and resets the session.
            float p = 100 * (float) recordStepCount / totalWeight;
            // Three of the video's twelve units; with totalWeight 15 this adds 20.
            progress += p;
            if (listener != null) {
                listener.onProgress(sessionId, progress);
            }
            finishOrRunNextTask();
        } else {
            if (listener != null) {
                listener.onError(sessionId, STATUS_CODE_5);
                reset();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaUploader.UploadProgressEvent uploadEvent) {
        if (uploadEvent.getTaskId() != taskId) {
            return;
        }
        // Unlike onVideoProgress, the value is not multiplied by 100; it is only reported on top
        // of the finished steps.
        float p = uploadEvent.getProgress() * (float) recordStepCount / totalWeight;
        if (listener != null) {
            listener.onProgress(sessionId, p + progress);
        }
    }

}
