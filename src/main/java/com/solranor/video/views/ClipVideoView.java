/*
 * Shows a video player with a thumbnail seek view laid over it, lets the user pick a time range,
 * and trims that range of the source video into the cache directory. `setVideo` stores the video
 * and has the seek view build thumbnails, so it must run before `clipVideo`, which reads that
 * stored video and the seek view's start and end times. Trimming and building the result message
 * happen on a pool thread. The outcome comes back as a `Message` to `resultHandler`, whose
 * callback turns it into a single `ClipListener` call.
 */
package com.solranor.video.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solranor.video.codec.Mp4Trimmer;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.utils.FileNameUtils;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.utils.VideoUtils;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoPlayerView;

public class ClipVideoView extends BaseVideoView {
    private ThumbnailSeekView seekView;
    /**
     * Field initializers run before the constructor body, so this value is already set when
     * `initViews` passes it to the `ThumbnailSeekView` constructor.
     */
    private int maxDuration = RecordConfig.getFrameRate();
    private VideoUri video;

    private ClipListener clipListener;
    /**
     * `Handler(Callback)` binds to the looper of the thread that constructs the view, so the
     * worker's messages and the listener calls run on that thread.
     */
    private Handler resultHandler = new Handler(new ResultHandler());

    public interface ClipListener {
        void onClipResult(boolean success, VideoUtils.VideoMessage videoMessage);
    }

    private class ResultHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // `what` 0 carrying a `VideoMessage` reports success. Any other `what`, such as the
            // worker's -1, reports failure with a null message.
            if (message == null) return false;
            if (message.what == 0) {
                Object object = message.obj;
                // A `what` of 0 without a `VideoMessage` attached returns early, so the listener
                // is not called at all.
                if (!(object instanceof VideoUtils.VideoMessage)) {
                    return false;
                }
                VideoUtils.VideoMessage videoMessage = (VideoUtils.VideoMessage) object;

                if (clipListener != null) {
                    clipListener.onClipResult(true, videoMessage);
                }
            } else {
                if (clipListener != null) {
                    clipListener.onClipResult(false, null);
                }
            }

            return false;
        }
    }

    public ClipVideoView(Context context) {
        super(context);
        initViews();
    }

    public ClipVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The seek view is added after the player, and `FrameLayout` draws later children on top, so
     * the seek view overlays the full-size player.
     */
    private void initViews() {
        VideoPlayerView playerView = new VideoPlayerView(getContext());
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(playerParams);
        addView(playerView);

        seekView = new ThumbnailSeekView(getContext(), maxDuration);
        FrameLayout.LayoutParams controllerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        seekView.setLayoutParams(controllerParams);
        addView(seekView);

        bindViews(playerView, seekView, null, null);
    }

    @Override
    public void play() {
        super.play();
        // The seek view's indicator starts only after the base class has begun playback.
        seekView.startIndicator();
    }

    @Override
    public final void release() {
        if (seekView != null) {
            // Deletes the thumbnail frames that the seek view cached for the current video.
            seekView.deleteCachedFrames();
        }
    }

    @Override
    public final void setVideo(VideoUri video, ThumbnailBinder thumbnailBinder) {
        super.setVideo(video, thumbnailBinder);
        // Kept for `clipVideo`, which builds its output names from this video's source uri and
        // trims that uri.
        this.video = video;
        seekView.generateThumbnails(video, thumbnailBinder);
    }

    public final void clipVideo(final ClipListener listener) {
        // Each call replaces the listener, so the result of a pending trim goes to whichever
        // listener was set last.
        clipListener = listener;
        // Trim on a worker thread and report the result through the main-thread handler.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The output takes the file name from the source uri and lands in the cache
                // directory. The cover path reuses the base name of that output with a `.jpg`
                // extension.
                String outVideoPath = RecordConfig.getVideoCacheDir() + "/" + FileNameUtils.getFileName(video.getSourceUri().toString());
                String outCoverPath = RecordConfig.getVideoCacheDir()+"/"+FileNameUtils.getBaseName(outVideoPath)+".jpg";

                boolean cutResult;
                try {
                    Mp4Trimmer trimmer = new Mp4Trimmer();
                    // Seek view times are divided by 1000.0 into fractional values before
                    // trimming, so 2500 becomes 2.5.
                    cutResult = trimmer.cut(getContext(), video.getSourceUri(), outVideoPath,
                            seekView.getStartTime() / 1000.0, seekView.getEndTime() / 1000.0);
                } catch (Exception e) {
                    e.printStackTrace();
                    cutResult = false;
                }
                if (!cutResult) {
                    resultHandler.sendEmptyMessage(-1);
                    return;
                }

                VideoUtils videoUtils = new VideoUtils();
                // A null message from `VideoUtils` is reported as a failure, even though the
                // trimmed file was written.
                VideoUtils.VideoMessage videoMessage = videoUtils.createVideoMessage(outVideoPath, outCoverPath);
                if (videoMessage == null) {
                    resultHandler.sendEmptyMessage(-1);
                    return;
                }
                videoMessage.setVideoFilePath(outVideoPath);
                videoMessage.setCoverFilePath(outCoverPath);

                // `Message.obtain` takes a message from the shared pool instead of allocating one.
                Message message = Message.obtain();
                message.obj = videoMessage;
                message.what = 0;
                resultHandler.sendMessage(message);
            }
        });
    }
}
