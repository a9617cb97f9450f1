/*
 * Previews one or more recorded clips in the shared player and lets the user upload or discard
 * them. The outer view inflates the player, stacks an inner controller on top and binds both to
 * the VideoPlayerManager singleton; setVideos also binds this view to the manager straight away.
 * The inner controller listens to the shared player's state changes and shows or hides its upload,
 * cancel and play buttons. An uploading flag, shared through the outer instance, keeps the
 * controls hidden until the upload returns. Results reach the host through UploadListener, and
 * cancelling deletes the clip files on disk.
 */
package com.solranor.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.solranor.video.R;
import com.solranor.video.core.VideoUploader;
import com.solranor.video.utils.VideoPlayerManager;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.VideoControllerView;
import com.solranor.video.viewparents.VideoPlayerView;
import com.solranor.video.viewparents.VideoView;

import java.io.File;
import java.util.List;

public class UploadVideoView extends VideoView {

    private VideoPlayerView playerView;

    /**
     * Both paths are passed to the uploader as they are; they stay null if the setters are never
     * called.
     */
    private String videoPath;
    private String capturePath;

    /**
     * True from an upload click until the upload returns. While it is set, showControls does
     * nothing and the ready state leaves the progress bar showing.
     */
    private boolean uploading = false;

    private UploadListener uploadListener;

    /**
     * onProgress runs once for each successful upload result, while onFailed covers a cancel, an
     * empty clip list and a failed upload.
     */
    public interface UploadListener {

        void onProgress(long processedFileSize, long totalFileSize, int processedChunk, int totalChunk);

        void onFailed();
    }

    public UploadVideoView(Context context) {
        this(context, null);
    }

    public UploadVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_video_view, this);

        //初始化 播放器
        playerView = findViewById(R.id.vpv);

        // The controller is built in code and added after the inflated layout, so it lies on top
        // of the player and fills the frame. bindViews then receives no cover or play button, so
        // the base refreshViews has nothing to show.
        UploadControllerView uploadControllerView = new UploadControllerView(getContext());
        uploadControllerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(uploadControllerView);

        //绑定 布局
        bindViews(playerView, uploadControllerView, null, null);
    }

    /**
     * After storing the list, this view binds to the shared manager right away, unlike the base
     * class, which binds only when playback starts.
     */
    @Override
    public void setVideos(List<VideoUri> videos, OnBindListener bindListener) {
        super.setVideos(videos, bindListener);

        for (VideoUri videoItem : videos) {
        }
        VideoPlayerManager.getInstance().bindVideoView(getContext(), this);
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Each clip path that names an existing regular file is deleted; directories and missing paths
     * are skipped, and the list keeps the old paths afterwards.
     */
    public void deleteVideoFiles() {
        List<VideoUri> videos = getVideos();
        if (videos != null) {
            for (VideoUri videoItem : videos) {
                String videoPath = videoItem.getPath();
                File videoFile = new File(videoPath);
                if (videoFile.isFile() && videoFile.exists()) {
                    videoFile.delete();
                }
            }
        }
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * The controller is an inner, non-static class, so it reads the outer uploading flag, clip
     * list, paths and listener, and calls deleteVideoFiles.
     */
    private class UploadControllerView extends VideoControllerView {

        private View cancelButton;
        private View uploadButton;
        private ProgressBar progressBar;
        private ImageButton playButton;

        /**
         * The last playback state reported by the player listener; updateState reads it.
         */
        private int playerState;
        private VideoUploader uploader;
        /**
         * The listener is created once and reused, so detachPlayer removes the same instance that
         * attachPlayer added.
         */
        private Player.EventListener playerListener;

        public UploadControllerView(Context context) {
            this(context, null);
        }

        public UploadControllerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public UploadControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_video_controller_view, this);

            playButton = findViewById(R.id.ib_play_pause);
            playButton.setImageResource(R.drawable.video_play_start);
            playButton.setOnClickListener(this);

            cancelButton = findViewById(R.id.iv_cancel);
            uploadButton = findViewById(R.id.iv_upload);

            cancelButton.setOnClickListener(this);
            uploadButton.setOnClickListener(this);

            progressBar = findViewById(R.id.pb_waiting);

            // The base controller gets no views here; this class drives its own buttons.
            bindViews(null, null, null, null, null);
        }

        @Override
        public void attachPlayer() {
            // When the manager has no player yet, no listener is attached, and state changes will
            // not reach this controller until attachPlayer runs again.
            SimpleExoPlayer player = VideoPlayerManager.getInstance().getPlayer();
            if (player == null) {
                return;
            }

            if (playerListener == null) {
                playerListener = new Player.EventListener() {
                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        // The state is stored before the ended-state handling and updateState,
                        // because both read it.
                        playerState = playbackState;

                        // Playback ended: rewind and stop.
                        if (playbackState == Player.STATE_ENDED) {
                            // When playback ends, the player goes back to position 0 and
                            // playWhenReady is cleared, so the clip waits paused at the start and
                            // a later play runs it from the beginning.
                            SimpleExoPlayer player = VideoPlayerManager.getInstance().getPlayer();
                            player.seekTo(0);
                            player.setPlayWhenReady(false);
                        }

                        updateState();
                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {

                    }

                    @Override
                    public void onTimelineChanged(Timeline ai, Object manifest, int reason) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray globalTrackSelection) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onLoadingChanged(boolean loading) {

                    }
                };
            }
            // Each attach adds the listener, and detachPlayer removes it.
            player.addListener(playerListener);
        }

        @Override
        public void detachPlayer() {
            SimpleExoPlayer player = VideoPlayerManager.getInstance().getPlayer();
            if (player == null) {
                return;
            }
            player.removeListener(playerListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The raw action is compared, so only the first finger's down event toggles the
            // controls and is consumed. Up events and all others, including a second finger's
            // down, are passed on as unhandled.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    return false;
                case MotionEvent.ACTION_DOWN:
                    if (isShowing()) {
                        hideControls();
                    } else {
                        showControls();
                    }
                    return true;
            }
            return false;
        }

        /**
         * Buffering shows the progress bar in place of the play button. Ready hides the progress
         * bar unless an upload runs, and shows the controls only when paused. Idle and ended show
         * the controls, which does nothing during an upload.
         */
        private void updateState() {
            switch (playerState) {
                case Player.STATE_IDLE:
                    showControls();
                    break;
                case Player.STATE_BUFFERING:
                    progressBar.setVisibility(VISIBLE);
                    playButton.setVisibility(GONE);
                    break;
                case Player.STATE_READY:
                    if (!uploading) {
                        progressBar.setVisibility(GONE);
                    }
                    if (!VideoPlayerManager.getInstance().isPlaying()) {
                        showControls();
                    }
                    break;
                case Player.STATE_ENDED:
                    showControls();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Cancelling deletes the clip files and reports onFailed; the player and the controls
            // are left as they are.
            if (cancelButton.equals(v)) {
                deleteVideoFiles();
                if (uploadListener != null) {
                    uploadListener.onFailed();
                }
            } else if (uploadButton.equals(v)) {
                // The flag and the progress bar are set before the upload starts, so player state
                // changes during the upload neither show the controls nor hide the progress bar.
                uploading = true;
                progressBar.setVisibility(VISIBLE);
                hideControls();
                // One uploader is created lazily and reused for later upload clicks.
                if (uploader == null) {
                    uploader = new VideoUploader();
                }
                List<VideoUri> videos = UploadVideoView.this.getVideos();
                // With no videos, the upload fails at once and the uploading flag is cleared, so
                // the controls can be shown again.
                if (videos == null || videos.isEmpty()) {
                    uploading = false;
                    progressBar.setVisibility(GONE);
                    if (uploadListener != null) uploadListener.onFailed();
                    return;
                }
                uploader.upload(videoPath, capturePath, videos, true, new VideoUploader.UploadCallback() {
                    @Override
                    public void onResult(boolean isSuccess, VideoUploader.UploadResult result) {

                        // The progress bar is hidden for every result, whether it succeeded or
                        // failed.
                        progressBar.setVisibility(GONE);

                        // On failure the uploading flag is reset, so showControls can show the
                        // controls again.
                        if (!isSuccess) {
                            uploading = false;
                            if (uploadListener != null) {
                                uploadListener.onFailed();
                            }
                            return;
                        }

                        // On success the listener gets the processed and total file sizes and
                        // chunk counts from the result. The controls stay hidden until a tap or a
                        // player state change calls showControls.
                        if (uploadListener != null) {
                            uploadListener.onProgress(result.getProcessedFileSize(), result.getTotalFileSize(),
                                    result.getProcessedChunk(), result.getTotalChunk());
                        }

                        uploading = false;
                    }
                });
            } else if (v.equals(playButton)) {
                // When paused, the press is about to start playback, so the controls are hidden
                // first. When playing, they stay as they are, and the ready state shows them again
                // once paused.
                if (!VideoPlayerManager.getInstance().isPlaying()) {
                    hideControls();
                }
                VideoPlayerManager.getInstance().togglePlayPause();
            }

        }

        @Override
        protected boolean isShowing() {
            // The cancel button's visibility stands for all the controls, because showControls and
            // hideControls always change it together with the upload button.
            return cancelButton.getVisibility() == VISIBLE;
        }

        private void showControls() {
            if (uploading) return;
            uploadButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            // The play button stays hidden while the progress bar is visible, so the two never
            // show at the same time.
            if (progressBar.getVisibility() == VISIBLE) {
                playButton.setVisibility(GONE);
            } else {
                playButton.setVisibility(VISIBLE);
            }
            // The selected state and the image follow the shared player: the stop image while
            // playing and the start image while paused.
            if (VideoPlayerManager.getInstance().isPlaying()) {
                playButton.setSelected(true);
                playButton.setImageResource(R.drawable.video_play_stop);
            } else {
                playButton.setSelected(false);
                playButton.setImageResource(R.drawable.video_play_start);
            }
        }

        private void hideControls() {
            uploadButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }

        /**
         * Returning 0 gives the base class no play or pause image; this class sets its own
         * drawables in the constructor and in showControls.
         */
        @Override
        protected int getPlayButtonResource() {
            return 0;
        }

        @Override
        protected int getPauseButtonResource() {
            return 0;
        }

        @Override
        protected void cancelHide() {

        }

        @Override
        protected void prepareHide() {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }
    }
}
