/*
 * Sends a video message, encoding and uploading local media first when needed. start registers on
 * EventBus, parses the content into a VideoParser, and sends at once when both the video and cover
 * are http URIs. Otherwise startEncode runs a compression task whose completion hands the files to
 * MediaUploader. The matching UploadResultEvent rewrites the parser's URLs and sends the new
 * payload. The parser and encodeTask fields are shared by these callbacks and by cancel.
 */
package com.solranor.im.senders;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.solranor.im.ZugaIM;
import com.solranor.im.events.IndexEvent;
import com.solranor.im.model.Message;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.services.MediaUploader;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.SchedulerUtils;
import com.solranor.im.utils.VideoUtil;
import com.solranor.video.handler.NoOpHandler;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.handler.dest.VideoAndImageDestination;
import com.solranor.video.handler.dest.VideoAndImageHandledData;

import java.util.concurrent.Future;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoMessageSender extends BaseMessageSender {

    private static final Logger LOG = new Logger(VideoMessageSender.class);

    private VideoParser parser;
    private Future<VideoAndImageHandledData> encodeTask;

    private String sessionDir = "";

    @Override
    public boolean start(SendCallback callback) {
        if (!super.start(callback)) {
            return false;
        }

        // Registration happens before any upload starts, so this message's UploadResultEvent can
        // be received. The check avoids registering twice when start runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        sessionDir = DeviceUtils.codeForType(message.getSessionType());

        this.parser = ParserFactory.createParserOf(VideoParser.class, message.getMessageContent());
        // A failed parse unregisters from the bus and returns false, and the row status is
        // left unchanged.
        if (parser == null) {
            EventBus.getDefault().unregister(this);
            return false;
        }
        if (MediaFileUtils.isHttpUri(parser.getVideoUrl()) &&
                MediaFileUtils.isHttpUri(parser.getCoverUrl())) {
            sendMessage(message, message.getMessageContent());
        } else {
            startEncode();
        }
        return true;
    }

    private void startEncode() {
        // The task ID is the local message ID, so the progress, error and completion callbacks
        // carry it back as messageId.
        encodeTask = VideoTaskManager.requestBuilder(parser.getVideoUrl())
                .setTaskId(message.getMessageID())
                .setCompressOptions(SchedulerUtils.createDefault())
                .toDestination(new VideoAndImageDestination())
                .execute(new NoOpHandler<VideoAndImageHandledData>() {

                    @Override
                    public void onProgress(int messageId, double percent) {
                        // For example, percent 0.42 posts a progress of 42.0.
                        EventBus.getDefault().post(new
                                VideoProgressEvent(messageId, (float) (percent * 100)));
                    }

                    @Override
				public void onError(int messageId, @NonNull Throwable cause) {
                        LOG.error(cause.getMessage(), cause);
                        // On an encode error, a successful copyIfNeeded result goes through
                        // onComplete as if encoding had finished. A copy error fails the message
                        // and posts a VideoFailedEvent with the message ID.
                        VideoUtil.copyIfNeeded(ZugaIM.getInstance(), parser.getVideoUrl(),
                                result -> handleComplete(messageId, result),
                                error -> handleFailure(cause, messageId, error));
                    }

                    @Override
                    public void onComplete(int messageId, VideoAndImageHandledData result) {
                        // A row deleted during encoding ends here silently, with no callback.
                        if (Message.get(messageId) == null) {
                            return;
                        }
                        // A result with a duration above 305000 fails the message before any
                        // upload.
                        if (result.getDuration() > 305000L) {
                            fail();
                            return;
                        }
                        Uri coverUri = parser.getCoverUrl();
                        String thumbFileName;
                        // A readable local cover file is kept as the thumbnail; otherwise the
                        // image file from the encode result is used.
                        if (coverUri != null && MediaFileUtils.isFileUri(coverUri) &&
                                MediaFileUtils.canOpenUri(coverUri)) {
                            thumbFileName = coverUri.getPath();
                        } else {
                            thumbFileName = result.getImageFile().getAbsolutePath();
                        }
                        sendToService(message.getMessageID(), result.getVideoFile().getAbsolutePath(), thumbFileName);
                        // The size is set on the shared parser, which onEvent later turns into the
                        // payload.
                        parser.setVideoSize(result.getLength());
							}

                    private Unit handleComplete(int messageId, VideoAndImageHandledData result) {
                        onComplete(messageId, result);
                        return Unit.INSTANCE;
                    }

                    private Unit handleFailure(Throwable cause, int messageId, Throwable error) {
                        LOG.error(error.getMessage(), error);
                        fail();
                        EventBus.getDefault().post(new VideoFailedEvent(messageId));
                        return Unit.INSTANCE;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaUploader.UploadResultEvent event) {
        // Each registered sender receives every upload event, so events for other message IDs are
        // ignored.
        if (event.getTaskId() != message.getMessageID()) {
            return;
        }
        if (!event.isSuccess()) {
            fail();
            return;
        }
        int messageID = message.getMessageID();
        if (Message.get(messageID) == null) {
            return;
        }
        // Replaces the local URIs with the uploaded ones so that the sent payload refers to the
        // uploaded files.
        parser.setVideoUrl(MediaFileUtils.parseUriOrFile(event.getVideoUrl()));
        parser.setCoverUrl(MediaFileUtils.parseUriOrFile(event.getThumbUrl()));
        sendMessage(message, parser.toPayload().toString());
    }

    @Override
    protected void sendMessage(Message message, String key) {
        // Unregistering here ends upload listening on both the direct http path and the
        // post-upload path.
        EventBus.getDefault().unregister(this);
        super.sendMessage(message, key);
    }

    private void sendToService(int messageID, String videoPath, String imagePath) {
        MediaUploader.startDefaultUpload(sessionDir, messageID, videoPath, imagePath);
    }

    @Override
    public void cancel() {
        // Only a running encode task is interrupted; an upload already handed to MediaUploader is
        // not stopped here.
        if (encodeTask != null && !encodeTask.isDone() && !encodeTask.isCancelled()) {
            encodeTask.cancel(true);
        }
        // The IndexEvent with the message ID is posted before super.cancel sets the row status to
        // 1 and calls back.
        EventBus.getDefault().post(new IndexEvent(message.getMessageID()));
        super.cancel();
    }

}
