/*
 * Plays back a list of recorded segments and overlays a controller with play, cancel and combine
 * buttons. `setVideos` opens the player manager, and the controller listens to that player's state
 * to show or hide its buttons and a progress bar. Combine turns each segment's uri path into a
 * `File` and hands the list to `VideoUtils.merge` together with `videoPath` and `capturePath`. It
 * reports through `UploadListener`: `onCombined` with video time, length and cover size, or
 * `onFailed`. So `setVideoPath`, `setCapturePath` and `setUploadListener` should be called before
 * the combine button is used. The outer `combining` flag is shared with the inner controller and
 * keeps the controls hidden while a merge runs.
 */
package com.solranor.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import com.solranor.video.utils.VideoUri;
import com.solranor.video.utils.VideoUtils;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoControllerView;
import com.solranor.video.viewparents.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewAndCombineVideoView extends BaseVideoView {
    /**
     * Passed as the second argument to `VideoUtils.merge` when combining.
     */
    private String capturePath;
    private VideoPlayerView playerView;
    /**
     * Passed as the first argument to `VideoUtils.merge`. It is null until `setVideoPath` is
     * called.
     */
    private String videoPath;
    private UploadListener uploadListener;

    /**
     * Set true by the combine click and back to false in the successful merge callback. While it
     * is true, `showController` returns early, and the READY state leaves the progress bar
     * visible.
     */
    private boolean combining = false;

    public interface UploadListener {
        void onCombined(long videoMillis, long length, int previewWidth, int previewHeight);
        void onFailed();
    }

    public PreviewAndCombineVideoView(Context context) {
        this(context, null);
    }

    public PreviewAndCombineVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewAndCombineVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates `R.layout.Q` into this view. `playerView` is then looked up from the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.Q, this);

        playerView = findViewById(R.id.l3);

        PreviewControllerView controllerView = new PreviewControllerView(getContext());
        FrameLayout.LayoutParams controllerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        controllerView.setLayoutParams(controllerParams);
        // Added after inflation, so the controller is drawn above every inflated child.
        addView(controllerView);

        bindViews(playerView, controllerView, null, null);
    }

    @Override
    public void setVideos(List<VideoUri> videos, ThumbnailBinder thumbnailBinder) {
        super.setVideos(videos, thumbnailBinder);
        // The player is opened only after the base class has received the new video list.
        getPlayerManager().open(getContext(), this);
    }

    public void setCapturePath(String capturePath) {
        this.capturePath = capturePath;
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Back from the preview drops the recorded segments, as its cancel button does.
     */
    public void onBackPressed() {
        deleteVideoFiles();
    }

    /**
     * Deletes each segment whose source uri path names an existing local file; entries that are
     * not plain files are skipped.
     */
    public void deleteVideoFiles() {
        List<VideoUri> videos = getVideos();
        // With no video list, there is nothing to delete.
        if (videos == null) return;
        for (VideoUri thumbnaiVideoy : videos) {
            // The uri's path is used as a local file path. Uris whose path does not name an
            // existing regular file are skipped.
            File file = new File(thumbnaiVideoy.getSourceUri().getPath());
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * A non-static inner class: it reads the outer `combining`, `uploadListener`, `videoPath`,
     * `capturePath` and video list directly.
     */
    private class PreviewControllerView extends VideoControllerView {
        private ProgressBar progressBar;
        private ImageButton playButton;
        private int playerState;

        private VideoUtils combiner;

        private View cancelButton, combineButton;

        private Player.EventListener playerListener;

        @Override
        protected int getPlayButtonResource() {
            // Returns resource 0, and `cancelHide` and `prepareHide` below are empty. Visibility
            // here changes only through touches, clicks and player states.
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

        public PreviewControllerView(Context context) {
            this(context, null);
        }

        public PreviewControllerView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PreviewControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(getContext()).inflate(R.layout.P, this);

            playButton = findViewById(R.id.l1);
            // Starts with the V1 image, which `showController` also uses whenever the player is
            // not playing.
            playButton.setImageResource(R.drawable.V1);
            playButton.setOnClickListener(this);
            cancelButton = findViewById(R.id.t1);
            combineButton = findViewById(R.id.z1);
            cancelButton.setOnClickListener(this);
            combineButton.setOnClickListener(this);

            progressBar = findViewById(R.id.Y1);

            bindViews(null, null, null, null, null);
        }

        @Override
        protected boolean isShowing() {
            // The cancel button's visibility stands for the whole controller, because `hide` and
            // `showController` always change it together with the combine button.
            return cancelButton.getVisibility() == VISIBLE;
        }

        @Override
        public void detachPlayer() {
            SimpleExoPlayer simpleExoPlayer2 = getPlayerManager().getPlayer();
            if (simpleExoPlayer2 == null) {
                return;
            }
            // Removes the listener instance that `attachPlayer` registered. With no player, this
            // does nothing.
            simpleExoPlayer2.removeListener(playerListener);
        }

        @Override
        public void attachPlayer() {
            SimpleExoPlayer simpleExoPlayer2 = getPlayerManager().getPlayer();
            if (simpleExoPlayer2 == null) {
                return;
            }
            // The listener is built once and reused, so `detachPlayer` removes the same object
            // that was added.
            if (playerListener == null) {
                playerListener = new Player.EventListener() {
                    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
                    }

                    public void onShuffleModeEnabledChanged(boolean isLoading) {
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // The state is stored before `updateForState` runs, because that method
                        // switches on the field rather than on the argument.
                        playerState = playbackState;
                        // rewind and pause once playback has ended
                        if (playbackState == Player.STATE_ENDED) {
                            SimpleExoPlayer player = getPlayerManager().getPlayer();
                            player.seekToDefaultPosition(0);
                            player.setPlayWhenReady(false);
                        }
                        updateForState();
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {

                    }

                    @Override
                    public void onSeekProcessed() {

                    }

                    public void onPositionDiscontinuity(int reasonOffset) {
                    }

                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    }

                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }
                };

            }
            simpleExoPlayer2.addListener(playerListener);
        }

        private void updateForState() {
            // IDLE and ENDED show the controls. BUFFERING shows the spinner in place of the play
            // button. READY hides the spinner unless a merge is running and shows the controls if
            // paused. Any other state changes nothing.
            switch (playerState) {
                case Player.STATE_IDLE:
                case Player.STATE_ENDED: {
                    showController();
                    break;
                }
                case Player.STATE_BUFFERING: {
                    progressBar.setVisibility(VISIBLE);
                    playButton.setVisibility(GONE);
                    break;
                }
                case Player.STATE_READY: {
                    if (!combining) {
                        progressBar.setVisibility(GONE);
                    }
                    if (!getPlayerManager().isPlaying()) {
                        showController();
                    }
                    break;
                }
            }
        }

        /**
         * The progress bar is left untouched, so the spinner stays visible during a merge.
         */
        private void hide() {
            combineButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }

        private void showController() {
            if (combining) {
                return;
            }
            combineButton.setVisibility(VISIBLE);
            cancelButton.setVisibility(VISIBLE);
            // The play button stays hidden while the spinner shows, so the two never appear
            // together.
            if (progressBar.getVisibility() == VISIBLE) {
                playButton.setVisibility(GONE);
            } else {
                playButton.setVisibility(VISIBLE);
            }
            // The play button's selected state and image follow the player: W1 while playing, V1
            // while paused.
            if (getPlayerManager().isPlaying()) {
                playButton.setSelected(true);
                playButton.setImageResource(R.drawable.W1);
            } else {
                playButton.setSelected(false);
                playButton.setImageResource(R.drawable.V1);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onClick(View v) {
            if (cancelButton.equals(v)) {
                // Cancel deletes the segment files and reports it as a failure to the listener.
                deleteVideoFiles();
                if (uploadListener != null) {
                    uploadListener.onFailed();
                }
            } else if (combineButton.equals(v)) {
                // `combining` is set before `hide`, so that no player state change can re-show the
                // buttons during the merge.
                combining = true;
                progressBar.setVisibility(View.VISIBLE);
                hide();

                if (combiner == null) {
                    combiner = new VideoUtils();
                }

                List<VideoUri> videos = PreviewAndCombineVideoView.this.getVideos();

                // An empty or missing segment list hides the spinner and reports failure without
                // calling the merger.
                if (videos == null || videos.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    if (uploadListener != null) {
                        uploadListener.onFailed();
                    }
                    return;
                }

                // Files keep the order of the video list, which is the order passed to `merge`.
                List<File> videoFiles = new ArrayList<>();
                for (VideoUri thumbnaiVideoy : videos) {
                    videoFiles.add(new File(thumbnaiVideoy.getSourceUri().getPath()));
                }

                combiner.merge(videoPath, capturePath, videoFiles, true, new VideoUtils.OnMergeListener() {
                    @Override
                    public void onResult(boolean result, VideoUtils.VideoMessage videoMessage) {
                        // The spinner is hidden for both success and failure.
                        progressBar.setVisibility(View.GONE);

                        if (!result) {
                            if (uploadListener != null) {
                                uploadListener.onFailed();
                            }
                            return;
                        }

                        if (uploadListener != null) {
                            // On success, passes the merged video time and length and the cover
                            // width and height from the result message.
                            uploadListener.onCombined(videoMessage.getVideoTime(), videoMessage.getVideoLength(),
                                    videoMessage.getCoverWidth(), videoMessage.getCoverHeight());
                        }
                        combining = false;
                    }
                });
            } else if (v.equals(playButton)) {
                // Starting playback hides the controls first. Pausing toggles without touching
                // them.
                if (!getPlayerManager().isPlaying()) {
                    hide();
                }
                getPlayerManager().togglePlayPause();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only `ACTION_DOWN` is acted on. Each tap consumes the down event and flips the
            // controls between shown and hidden.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }

            if (isShowing()) {
                hide();
            } else {
                showController();
            }
            return true;
        }
    }
}
